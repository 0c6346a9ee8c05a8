/*
 * Runs an Alipay payment. It checks the server order for a full_url key, builds the order string
 * from the URL-decoded unsign value followed by sign, and passes it to the Alipay SDK's PayTask on
 * a background thread. The outcome is reported through DDIAP.onPayResult, which also resets the
 * shared BaseIAP state.
 */
package com.pridanex.iap;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AliPay extends BasePay {
    public AliPay(BaseIAP iAP) {
        super(iAP);
    }

    public boolean init() {
        return true;
    }

    public void doPay() {
        // Order data comes from BaseIAP.payInfoObject, which BaseIAP.pay fills before doPay runs.
        // Without full_url the attempt ends at once with code 4 (IAP_ERROR_INCOMPLETE_INFO).
        if (!this.baseIAP.payInfoObject.containsKey("full_url")) {
            DDIAP.onPayResult(4, "支付失败");
        } else {
            String full_url = this.baseIAP.payInfoObject.getString("full_url");
            String unsign = this.baseIAP.payInfoObject.getString("unsign");
            String sign = this.baseIAP.payInfoObject.getString("sign");
            String payInfoTemp = "";
            try {
                // unsign arrives URL-encoded and sign is appended as is. For example, unsign
                // "a%3D1" with sign "XYZ" gives "a=1XYZ". Any exception here, such as a missing
                // unsign, ends the attempt with code 4.
                payInfoTemp = new StringBuilder(String.valueOf(URLDecoder.decode(unsign, "UTF-8"))).append(sign).toString();
            } catch (Exception e) {
                DDIAP.onPayResult(4, "支付失败");
                return;
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final String payInfo = payInfoTemp;
            Log.d("-------$payInfo:", payInfoTemp);
            Log.d("-------full_url:", full_url);
            new Thread(new Runnable() {

                public void run() {
                    // payV2 blocks until the payment finishes, so it runs on its own thread.
                    PayTask alipay = new PayTask((Activity) Cocos2dxActivity.getContext());
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Log.i("msp", result.toString());
                    String resultStatus = "";
                    String resultMemo = "";
                    // Only resultStatus decides the outcome below; if that key is missing, it
                    // stays empty.
                    Iterator<String> it = result.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key.equals("resultStatus")) {
                            resultStatus = result.get(key);
                        } else if (key.equals("result")) {
                            String resultResult = result.get(key);
                        } else if (key.equals("memo")) {
                            resultMemo = result.get(key);
                        }
                    }
                    Log.d("pridanex-android", "result------------");
                    Log.d("pridanex-android", result.toString());
                    Log.d("pridanex-android", "-----------result");
                    // Only "9000" counts as success (code 0). Any other status, including an empty
                    // one, reports code 2 (IAP_ERROR_USER_FAIL).
                    if (resultStatus.equals("9000")) {
                        DDIAP.onPayResult(0, "支付成功");
                    } else {
                        DDIAP.onPayResult(2, "支付失败");
                    }
                }
            }).start();
        }
    }
}
