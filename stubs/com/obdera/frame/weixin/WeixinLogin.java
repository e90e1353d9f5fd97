// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.weixin;

import android.content.Context;

import com.obdera.frame.share.WeChatHelper;

public class WeixinLogin extends WeChatHelper {
    public WeixinLogin(Context context, String appId) { super(context, appId); }

    public void request(String state) { authorize(state); }
}
