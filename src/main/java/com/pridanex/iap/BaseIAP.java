/*
 * Holds the state of one purchase. pay parses the server's JSON order into payInfoObject and
 * copies its common fields into public strings that pay handlers and DDIAP.onPayResult read.
 * Subclasses override pay and createPayByType to choose a BasePay. resetPay clears the order and
 * detaches the handler after each result.
 */
package com.pridanex.iap;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridanex.CocosBaseActivity;

public class BaseIAP {
    /**
     * Handler for the current order, set by subclasses and detached through resetPay.
     */
    protected BasePay basePay;
    protected CocosBaseActivity activity;
    public String ordId = "";
    public String payType = "";
    public String price = "";
    public String productId = "";
    public String productName = "";
    /**
     * Raw parsed order, from which handlers read channel-specific keys. It is null after resetPay.
     */
    protected JSONObject payInfoObject;
    public int total = 1;

    /**
     * 构造函数
     * @param activity
     */
    public BaseIAP(CocosBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 支付接口
     *
     * @param serverInfo 订单信息 {productId, out_trade_no, payType, price}
     */
    public void pay(String serverInfo) {
        this.payInfoObject = JSON.parseObject(serverInfo);
        this.productId = this.payInfoObject.getString("productId");
        this.payType = this.payInfoObject.getString("payType");
        this.ordId = this.payInfoObject.getString("out_trade_no");
        this.price = this.payInfoObject.getString("price");
        // total and product_name are only overwritten when present, so an order without them keeps
        // the values from the previous purchase on this instance.
        if (this.payInfoObject.containsKey("total")) {
            this.total = this.payInfoObject.getInteger("total");
        }
        if (this.payInfoObject.containsKey("product_name")) {
            this.productName = this.payInfoObject.getString("product_name");
        }
        Log.d("pridanex-android", "详细IAP购买; productName:" + productName + " ordId:" + this.ordId + " productId: " + this.productId + " payType: " + this.payType + " ordId: " + this.ordId + " price: " + this.price);
    }

    public void resetPay() {
        this.payInfoObject = null;
        if (this.basePay != null) {
            this.basePay.clean();
        }
    }

    /**
     * Returns null here, which PridaNexIAP treats as an unsupported pay type.
     */
    public BasePay createPayByType(String payType) {
        return null;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
