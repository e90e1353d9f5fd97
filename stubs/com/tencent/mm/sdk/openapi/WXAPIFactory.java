// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain sign-in stand-in; written from its callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // Only sign-in answers (command type 1) reach the handler in this stub. The WeChat
                // SDK also passes on requests and other answer types.
                if (extras == null || extras.getInt("_wxapi_command_type") != 1 || handler == null) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
