// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.wechat;

import android.content.Context;

import com.obdera.frame.share.WeChatHelper;

public class WeChatLogin extends WeChatHelper {
    public WeChatLogin(Context context, String appId) { super(context, appId); }

    public void sendRequest(String state) { authorize(state); }
}
