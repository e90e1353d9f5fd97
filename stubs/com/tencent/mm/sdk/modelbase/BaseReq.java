// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain sign-in stand-in; written from its callers.
package com.tencent.mm.sdk.modelbase;

/** A request WeChat sends to the app. */
public abstract class BaseReq {
    public abstract int getType();
}
