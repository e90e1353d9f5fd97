// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.share;

import android.content.Context;
import android.widget.Toast;

/** WeChat sign-in: a plain stand-in; the WeChat service is not part of this build, so it only says so. */
public class WeChatHelper {
    private final Context context;

    public WeChatHelper(Context context, String appId) { this.context = context; }

    public void authorize(String state) { Toast.makeText(context, "微信登录不可用", Toast.LENGTH_SHORT).show(); }
}
