/*
 * Stand-in for the WeChat SDK (WeChat is a share, sign-in and pay service and is not rebuilt
 * here): it makes the handle on a WeChat that is installed
 * once an app id is given. sendReq logs each request under "WXAPI" and accepts shares only (a
 * pay request is not paid); handleIntent reads a response from the extras EXTRA_TYPE and
 * EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String EXTRA_TYPE = "wxapi.type";
    public static final String EXTRA_ERR_CODE = "wxapi.errCode";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        // Installed means a non-empty app id here, where the real SDK checks the device.
        final boolean installed = appId != null && !appId.equals("");
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return installed;
            }

            public boolean isWXAppInstalled() {
                return installed;
            }

            public boolean sendReq(BaseReq req) {
                // Logged only; the real SDK opens WeChat.
                Log.i("WXAPI", "sendReq " + req);
                return req.getType() == SendMessageToWX.TYPE;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
