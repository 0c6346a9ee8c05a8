/*
 * Stand-in for the WeChat SDK (WeChat is a share, sign-in and pay service and is not rebuilt
 * here): a response WeChat hands back to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        /**
         * Only ERR_OK here; the SDK defines further negative codes.
         */
        int ERR_OK = 0;
    }

    public int errCode;

    public abstract int getType();
}
