/*
 * Helpers for views and URLs. One widens a view's touch area by handing the parent a TouchDelegate
 * after layout. The other appends a map of query parameters to a base URL.
 */
package com.obdera.school.syllabus.net;

import android.graphics.Rect;
import android.net.Uri;
import android.view.TouchDelegate;
import android.view.View;

import java.util.Map;

/**
 * 网络相关的通用工具类
 * 
 */
public abstract class NetUtils {

    /**
     * Runs inside a Runnable posted to the parent, so the hit rect is read after the view has been
     * laid out. Before layout the rect would still be empty. The margins are in pixels and are
     * added to the view's bounds in parent coordinates. A parent holds only one TouchDelegate, so
     * a second call on a sibling replaces the first.
     */
    public static void expandTouchArea(final View bigView, final int up, final int down, final int left, final int right) {
        ((View) bigView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect touchField = new Rect();
                bigView.setEnabled(true);
                bigView.getHitRect(touchField);
                touchField.top -= up;
                touchField.bottom += down;
                touchField.left -= left;
                touchField.right += right;
                TouchDelegate delegate = new TouchDelegate(touchField, bigView);
                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    /**
     * 生成带参数请求URL
     * 
     * @param baseUrl
     *            //http://xxx:999/sss
     * @param paramsMap
     *            //a:b,83:dfd
     * @return //http://xxx:999/sss?a=b&83=dfd
     */
    public static String buildUrl(String baseUrl, Map<String, String> paramsMap) {
        String retUrl = baseUrl;
        if (baseUrl != null && paramsMap != null) {
            Uri uri = Uri.parse(baseUrl);
            Uri.Builder builder = uri.buildUpon();
            for (Map.Entry<String, String> item : paramsMap.entrySet()) {
                builder.appendQueryParameter(item.getKey(), item.getValue());
            }
            retUrl = builder.toString();
        }
        return retUrl;
    }

}
