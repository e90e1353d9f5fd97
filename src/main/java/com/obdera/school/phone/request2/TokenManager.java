/*
 * Fetches a token through a DataRequest of type REQUEST_KEY. On a result with code 1 it stores the
 * token, long time and timeout in AppPreferences and then notifies a single registered
 * TokenCallback. The instance is created lazily, is shared across the process and holds only one
 * callback. setCallback must be called before the reply arrives, and a later call replaces the
 * earlier callback, even for a request still in flight. A network error, a null result, a code
 * other than 1 and an exception while reading the result all end in onFailure.
 */
package com.obdera.school.phone.request2;

import android.content.ContentValues;

import com.obdera.frame.callback.ApiListener;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.request.DataRequest;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.session.AppPreferences;
import com.google.gson.Gson;

public class TokenManager {

    public interface TokenCallback {
        public void onSuccess();
        public void onFailure();
    }

    private static TokenManager instance;
    /**
     * Read when the reply arrives, not when requestToken is called. A null callback means results
     * are dropped silently.
     */
    private TokenCallback callback;

    private String tag = "TokenRequest";

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void requestToken(){
        // A new request is made on every call, so overlapping calls each invoke the same callback.
        final DataRequest request = new DataRequest<>(RequestType.REQUEST_KEY);
        DebugLog.info(">]" + " 随堂考 " + "GetToken" + " 开始 loader", new Gson().toJson(request));
        request.setListener(new ApiListener() {
            @Override
            public void onError(Throwable arg0) {
                try {
                    DebugLog.info(">] 随堂考", " GetToken失败 onError");
                    DebugLog.error(tag, arg0.toString());
                    if (callback != null) {
                        DebugLog.info(">]" + " 随堂考 " + "GetToken失败 赴3", "tokenCallBack.CallBackFail()");
                        callback.onFailure();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                try {
                    // A result that is not a ContentValues throws ClassCastException, which is
                    // caught below and reported as failure.
                    ContentValues response = (ContentValues) request.getResult();
                    DebugLog.info(">]" + " 随堂考 ", "回调成功");
                    if (response != null) {
                        // getAsInteger returns null when "code" is missing, and unboxing that null
                        // throws. The catch below then calls onFailure.
                        int code = response.getAsInteger("code");
                        // 判断是否成功
                        if (code == 1) {
                            // 获取返回的token
                            String token = response.getAsString("token");
                            // An empty token leaves the previously stored key in place.
                            if (StringUtil.isNotNull(token)) {
                                AppPreferences.getInstance().setPrivateKey(token);
                            }
                            // 获取返回的LongTime
                            String longTime = (String) response
                                    .getAsString("longtime");
                            if (StringUtil.isNotNull(longTime)) {
                                AppPreferences.getInstance().setLongTime(longTime);
                            }
                            // 获取返回的Timeout
                            String timeOut = (String) response
                                    .getAsString("timeout");
                            if (StringUtil.isNotNull(timeOut)) {
                                // A non-numeric timeout makes Integer.valueOf throw after the
                                // token and long time have already been saved, so the caller gets
                                // onFailure with those values changed.
                                AppPreferences.getInstance().setTimeOut(Integer.valueOf(timeOut));
                            }

                            if (callback != null) {
                                DebugLog.info(">]" + " 随堂考 " + "GetToken" + " 赴1", "tokenCallBack.CallBackSuccess()");
                                // An exception thrown by this onSuccess callback is caught below,
                                // which then calls onFailure as well.
                                callback.onSuccess();
                            }

                        } else {
                            if (callback != null) {
                                DebugLog.info(">]" + " 随堂考 " + "GetToken" + " 赴2","tokenCallBack.CallBackFail()");
                                callback.onFailure();
                            }
                        }
                    } else {
                        DebugLog.info(">]" + " 随堂考 " + "GetToken" + " response=","获取token信息是null");
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e1) {
                    DebugLog.info(">]" + " 随堂考 " + "GetToken" + " 进入catch", "错误");
                    DebugLog.error(tag, e1.toString());
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
        // The listener is attached before load, so the reply cannot arrive before a handler is in
        // place.
        request.load();
    }

}
