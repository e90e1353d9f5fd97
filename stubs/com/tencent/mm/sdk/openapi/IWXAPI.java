// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain sign-in stand-in; written from its callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Hands a sign-in answer carried by the intent to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
