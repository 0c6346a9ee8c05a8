/*
 * Stand-in for the WeChat SDK (WeChat is a share, sign-in and pay service and is not rebuilt
 * here): a request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
