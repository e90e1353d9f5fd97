package com.obdera.school.phone.request;

import android.content.Context;

import com.android.volley.i;
import com.android.volley.m;
import com.android.volley.o;
import com.android.volley.t;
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
    public <T> m<T> createNetworkRequest(final Context context, final BaseRequestType type, final o.b_2 listener,
                                         final o.c_2 errorListener, final RequestParam param) {
        m<T> req = null;
        try {
            ApiRequestImpl api = new ApiRequestImpl(context);
            String url = api.getRequestUrl(type);
            if (type.equals(RequestType.Modify_UserData)) {
                Map<String, String> map = new ApiRequestImpl(context).getParams(type);
                DebugLog.info("DataModelFactory", url);
                req = new PostStringRequest<T>(context, url, map, listener,
                                                errorListener) {
                    @Override
                    protected o<T> a(i response) {
                        Object ret;
                        try {
                            String label = ((RequestType) type).name();
                            ret = ParserFactory.getInstance().getParser(label).parse(context, param,
                                    getResponseString(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                            t error = new t();
                            return o.a(error);
                        }
                        return (o<T>) o.a(ret,
                                com.android.volley.toolbox.f_2.a(response));
                    }
                };
            } else {
                req = new GetStringRequest<T>(context, url, listener, errorListener) {
                    @Override
                    protected o<T> a(i response) {
                        Object ret;
                        try {
                            String label = ((RequestType) type).name();
                            ret = ParserFactory.getInstance().getParser(label).parse(context, param,
                                    getResponseString(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                            t error = new t();
                            return o.a(error);
                        }
                        return (o<T>) o.a(ret, com.android.volley.toolbox.f_2.a(response));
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
                                                      final QueryType type, final o.c_2 errorListener,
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
                                                    o.c_2 errorListener, o.b_2 listener, final RequestParam param) {
        if (type instanceof RequestType) {
            return (BaseRequest) createNetworkRequest(context, (RequestType) type, listener, errorListener, param);
        } else if (type instanceof QueryType) {
            return (BaseRequest) createEnumRequest(context, (QueryType) type, errorListener, param);
        }
        return null;
    }
}
