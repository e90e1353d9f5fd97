/*
 * Uploads an image in the background to an FAQ endpoint and reads a "result" URL from the JSON
 * reply. It then sends a second request carrying that URL and reports to a ResultCallback.
 * execute(arg) runs doInBackground on a worker thread. onResult then runs on the handler thread
 * and queues the follow-up ResultCodeRequest on the shared request queue. The two Volley listeners
 * end the flow with onSuccess or onFailure. The URL is kept in a field from onResult until
 * successListener reports it.
 */
package com.obdera.school.phone.request2;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.loader.LoaderParams;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.request.ApiRequestImpl;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.HttpUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:  FAQ Picture 图片 URL 获取  <br>
 */
public class FaqPictureLoader extends BackgroundTask<String,String>{

    /**
     * Assigned only when parseResult yields a non-empty value, and read by successListener as the
     * value passed to onSuccess.
     */
    private String url = "";
    public ResultCallback<String> listener;
    private Context context;

    public FaqPictureLoader(Context context, ResultCallback<String> listener){
        this.listener = listener;
        this.context = context;
    }
    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResult(String result) {
        // This local shadows the field, and the field is assigned just below, before the request
        // is queued.
        String url = parseResult(result);
        if(!TextUtils.isEmpty(url)){
            this.url = url;
            // User_Load is an enum constant, so assigning its param field changes state that every
            // other user of that constant sees.
            RequestType requestType = RequestType.User_Load;
            requestType.param = new LoaderParams.ParamsBuilder()
                    .setUrl(url).build();
            ApiRequestImpl impl = new ApiRequestImpl(context);
            // Because ResultCodeRequest delivers only the reply's "code" value, successListener
            // receives that code rather than the raw body.
            ResultCodeRequest request = new ResultCodeRequest(impl.getRequestUrl(requestType),successListener,errorListener);
            BaseApplication.getRequestQueue().add(request);
        } else {
            listener.onFailure("url empty");
        }
    }

    @Override
    public String doInBackground(String url) {
		// The argument given to execute is passed as the third argument to HttpUtil.uploadImage,
		// along with a freshly built URL and parameter map.
		return HttpUtil.uploadImage(buildFaqUrl(), buildParams(), url);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            listener.onFailure("error");
        }
    };

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // An unparseable reply gives an empty code, and any code other than "1" is reported as
            // a failure.
            if("1".equals(response)){
                listener.onSuccess(url);
            }else{
                listener.onFailure("code!=1");
            }
        }
    };

    /**
     * Each call stamps the current formatted time. securecode is Md5Utils.md5OfLength, with length
     * 16, over a fixed key followed by that same timestamp, and a new random long is added each
     * time.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        String now = DateUtils.formatDate(new Date());
        params.put("origin","FAQ");
        params.put("time", now);
        params.put("securecode", Md5Utils.md5OfLength( "YOUR_FAQ_KEY"+ now, 16));
        params.put("random", String.valueOf(new Random().nextLong()));
        return params;
    }

    /**
     * The timestamp goes into the query string unencoded apart from spaces, which become %20. pkey
     * is the MD5 of the timestamp, the PERSONAL_KEY3 property and the stored private key, joined
     * in that order, and ltime comes from preferences.
     */
    public String buildFaqUrl() {
        String now = DateUtils.formatDate(new Date());
        String domain = BaseConfig.getInstance().getConfig().getProperty("faqapi");
        String key = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String mHistoryTime = now.replace(" ", "%20");
        String mkey = Md5Utils.md5(now + key + AppPreferences.getInstance().getPrivateKey());

        String imageUrl = domain + BaseConfig.getInstance().getConfig().getProperty("FAQ_PICTURE_URL_INTERFACE")+
                "?pkey=" + mkey
                + "&time=" + mHistoryTime
                + "&ltime=" + AppPreferences.getInstance().getLongTime();

        return imageUrl;
    }

    /**
     * Returns "" for an empty reply, invalid JSON or a missing "result" key. onResult treats that
     * as failure.
     */
    private String parseResult(String response) {
        String result = "";
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject json = new JSONObject(response);
                if(json.has("result")){
                    result = json.getString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
