/*
 * Sends a WeChat pay request built from the server order fields. init creates the IWXAPI from
 * ShareKit's app id and must run before doPay. doPay checks the required keys, fills a PayReq and
 * reports code 2 if sendReq returns false; a successful send reports nothing here.
 */
package com.pridanex.iap;

import com.pridanex.share.ShareKit;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WXPay extends BasePay {
    public String wxappId = "";
    /**
     * Null until init finds a non-empty app id.
     */
    private IWXAPI weixinApi = null;

    public WXPay(BaseIAP baseIAP) {
        super(baseIAP);
    }

    public boolean init() {
        boolean api = false;
        this.wxappId = ShareKit.getInstance().wxappId;
        // A null or empty app id leaves weixinApi null, and init returns false.
        if (!(this.wxappId == null || this.wxappId.equals(""))) {
            this.weixinApi = WXAPIFactory.createWXAPI(Cocos2dxHelper.getActivity(), this.wxappId, false);
            api = true;
        }
        return api;
    }

    public void doPay() {
        PayReq req = new PayReq();
        // All six keys must be present; if any is missing, the attempt ends with code 4.
        if (!this.baseIAP.payInfoObject.containsKey("partnerid") || !this.baseIAP.payInfoObject.containsKey("prepayid") || !this.baseIAP.payInfoObject.containsKey("noncestr") || !this.baseIAP.payInfoObject.containsKey("timestamp") || !this.baseIAP.payInfoObject.containsKey("package") || !this.baseIAP.payInfoObject.containsKey("sign")) {
            DDIAP.onPayResult(4, "支付失败");
            return;
        }
        req.appId = this.baseIAP.payInfoObject.getString("appid");
        req.partnerId = this.baseIAP.payInfoObject.getString("partnerid");
        req.prepayId = this.baseIAP.payInfoObject.getString("prepayid");
        req.nonceStr = this.baseIAP.payInfoObject.getString("noncestr");
        req.timeStamp = this.baseIAP.payInfoObject.getString("timestamp");
        req.packageValue = this.baseIAP.payInfoObject.getString("package");
        req.sign = this.baseIAP.payInfoObject.getString("sign");
        // extData carries the order id along with the request.
        req.extData = this.baseIAP.ordId;
        if (!this.weixinApi.sendReq(req)) {
            DDIAP.onPayResult(2, "支付失败");
        }
    }
}
