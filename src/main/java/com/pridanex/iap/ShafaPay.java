/*
 * Builds a TVPayment order from the fields BaseIAP.pay copied out of the server JSON and reports
 * status changes from the TVPayment callback to DDIAP.onPayResult.
 */
package com.pridanex.iap;

import android.util.Log;

import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class ShafaPay extends BasePay {
    public ShafaPay(BaseIAP baseIAP) {
        super(baseIAP);
    }

    public void doPay() {
        PayInfo payInfo = new PayInfo();
        // The order fields also travel as custom data. A JSONException on put is only printed, and
        // the remaining keys are not added.
        JSONObject obj = new JSONObject();
        try {
            obj.put("product_id", this.baseIAP.productId);
            obj.put("product_name", this.baseIAP.productName);
            obj.put("price", this.baseIAP.price);
            obj.put("out_trade_no", this.baseIAP.ordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payInfo.setCustomData(obj);
        payInfo.setName(this.baseIAP.productName);
        // Quantity is fixed at 1, whatever BaseIAP.total holds.
        payInfo.setQuantity(1);
        // price must be a decimal string such as "6.00"; a null or non-numeric value makes
        // Double.valueOf throw before the order is created.
        payInfo.setPrice(Double.valueOf(this.baseIAP.price));
        payInfo.setExtras(this.baseIAP.ordId);
        TVPayment.create(payInfo, new TVPayment.Callback() {
            public void onStatusChanged(int payStatus, PayInfo payInfo) {
                // Statuses -1, 2, 11 and 12 end the purchase: cancel reports code 1, the two
                // failures report code 2, and success reports code 0. Status 1 only logs that the
                // order was created. Any other status is ignored, so the purchase stays open until
                // a later status arrives.
                switch (payStatus) {
                    case -1:
                        Log.d("pridanex-android", "订单取消: 订单号 " + payInfo.getCallbackOrderID());
                        DDIAP.onPayResult(1, "订单取消" + payInfo.getCallbackOrderID());
                        return;
                    case 1:
                        Log.d("pridanex-android", "订单创建成功 " + payInfo.getCallbackOrderID());
                        return;
                    case 2:
                        Log.d("pridanex-android", "订单创建失败");
                        DDIAP.onPayResult(2, "订单创建失败");
                        return;
                    case 11:
                        Log.d("pridanex-android", "支付成功 订单号" + payInfo.getCallbackOrderID());
                        DDIAP.onPayResult(0, "支付成功" + payInfo.getCallbackOrderID());
                        return;
                    case 12:
                        Log.d("pridanex-android", "支付失败 订单号 " + payInfo.getCallbackOrderID());
                        DDIAP.onPayResult(2, "支付失败" + payInfo.getCallbackOrderID());
                        return;
                    default:
                        return;
                }
            }
        });
    }

}
