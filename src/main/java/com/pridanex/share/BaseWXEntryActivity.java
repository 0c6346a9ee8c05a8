/*
 * WeChat opens this activity with an intent carrying its answer. onCreate hands that intent to a
 * WeChat API built with the app id last stored by ShareKit.init, and the API calls back onReq or
 * onResp on this object. Requests are ignored, and only send-message responses are reported to
 * AppHelper.
 */
package com.pridanex.share;

import android.app.Activity;
import android.os.Bundle;

import com.pridanex.AppHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with its answer; a share's answer goes back to script.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ShareKit.getInstance().wxappId, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == SendMessageToWX.TYPE) {
            // Only ERR_OK counts as a successful share; any other code, such as a user cancel, is
            // reported as false.
            AppHelper.onShareResult("weixin", resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }
}
