/*
 * A singleton that turns a request type into a Volley request object. RequestType values become
 * network requests whose URL comes from ApiRequestImpl; Modify_UserData is sent as a POST and
 * every other type as a GET. QueryType values become local requests. In both cases the data is
 * parsed by the ParserFactory parser registered under the enum constant's name, so each type needs
 * a parser with exactly that name.
 */
package com.obdera.school.phone.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.request.BaseLocalRequest;
import com.obdera.frame.request.BaseRequest;
import com.obdera.frame.request.BaseRequestFactory;
import com.obdera.frame.request.GetStringRequest;
import com.obdera.frame.request.LocalRequest;
import com.obdera.frame.request.LocalResponse;
import com.obdera.frame.request.PostStringRequest;
import com.obdera.frame.request.RequestParam;
import com.obdera.frame.type.BaseRequestType;

import java.util.Map;

public class RequestFactory extends BaseRequestFactory {
    private static RequestFactory instance = null;

    private RequestFactory() {
        super();
    }

    /**
     * 单例
     */
    public static synchronized RequestFactory getInstance() {
        if (instance == null) {
            instance = new RequestFactory();
        }
        return instance;
    }

    // 创建model实体，主要是网络请求
    @Override
    public <T> Request<T> createNetworkRequest(final Context context, final BaseRequestType type, final Response.Listener listener,
                                         final Response.ErrorListener errorListener, final RequestParam param) {
        // Any exception while building the URL or the request is printed and null is returned, so
        // callers must handle a missing request.
        Request<T> req = null;
        try {
            // The URL is built when the request object is created, so its timestamp and signature
            // reflect creation time, not send time.
            ApiRequestImpl api = new ApiRequestImpl(context);
            String url = api.getRequestUrl(type);
            // Only Modify_UserData is sent as a POST with the form from getParams. Every other
            // type carries its parameters in the GET URL.
            if (type.equals(RequestType.Modify_UserData)) {
                Map<String, String> map = new ApiRequestImpl(context).getParams(type);
                DebugLog.info("DataModelFactory", url);
                req = new PostStringRequest<T>(context, url, map, listener,
                                                errorListener) {
                    @Override
                    protected Response<T> parseNetworkResponse(NetworkResponse response) {
                        Object ret;
                        try {
                            // The parser is looked up by the enum constant name, for example
                            // Modify_UserData, not by its Chinese label.
                            String label = ((RequestType) type).name();
                            ret = ParserFactory.getInstance().getParser(label).parse(context, param,
                                    getResponseString(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                            VolleyError error = new VolleyError();
                            return Response.error(error);
                        }
                        // Cache metadata for the success response is built from the HTTP headers
                        // by Volley's HttpHeaderParser.
                        return (Response<T>) Response.success(ret,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                };
            } else {
                req = new GetStringRequest<T>(context, url, listener, errorListener) {
                    @Override
                    protected Response<T> parseNetworkResponse(NetworkResponse response) {
                        Object ret;
                        try {
                            String label = ((RequestType) type).name();
                            ret = ParserFactory.getInstance().getParser(label).parse(context, param,
                                    getResponseString(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                            VolleyError error = new VolleyError();
                            return Response.error(error);
                        }
                        return (Response<T>) Response.success(ret, HttpHeaderParser.parseCacheHeaders(response));
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
            req = null;
        }
        return req;
    }

    public <T> LocalRequest<T> createEnumRequest(final Context context,
                                                      final QueryType type, final Response.ErrorListener errorListener,
                                                      final RequestParam param) {
        return new BaseLocalRequest<T>(context, errorListener) {
            @Override
            public LocalResponse<T> loadData(Object response) {
                Object ret = null;
                try {
                    String label = type.name();
                    ret = ParserFactory.getInstance().getParser(label).parse(context, param, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return LocalResponse.success(ret);
            }
        };
    }

    public <T> BaseRequest<T> createRequest(final Context context, final BaseRequestType type,
                                                    Response.ErrorListener errorListener, Response.Listener listener, final RequestParam param) {
        // Any type that is neither a RequestType nor a QueryType gets null.
        if (type instanceof RequestType) {
            return (BaseRequest) createNetworkRequest(context, (RequestType) type, listener, errorListener, param);
        } else if (type instanceof QueryType) {
            return (BaseRequest) createEnumRequest(context, (QueryType) type, errorListener, param);
        }
        return null;
    }
}
