/*
 * Static bridge between the script layer and the native payment plugin. pay records the script
 * callback name, marks a payment as in progress and posts the registered BaseIAP's pay onto the UI
 * thread. Handlers later call onPayResult, which builds a JSON result, Base64-encodes it, clears
 * the paying flag and the plugin's order, then calls the script callback on the GL thread.
 * setIapPlugin must run before pay, otherwise pay returns false.
 */
package com.pridanex.iap;

import android.util.Base64;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class DDIAP {
    public static final int IAP_ERROR_INCOMPLETE_INFO = 4;
    public static final int IAP_ERROR_LOGIN_FAILED = 7;
    public static final int IAP_ERROR_NETWORK = 3;
    public static final int IAP_ERROR_NO_NEED_PURCHASE = 6;
    public static final int IAP_ERROR_NO_PRODUCT = 5;
    public static final int IAP_ERROR_PAYING = 8;
    public static final int IAP_ERROR_PURCHASED_ORDER = 9;
    public static final int IAP_ERROR_SERVER_ERROR = 10;
    public static final int IAP_ERROR_SERVER_NO_ORDER = 11;
    public static final int IAP_ERROR_USER_CANCEL = 1;
    public static final int IAP_ERROR_USER_FAIL = 2;
    public static final int IAP_SUCCESS = 0;
    protected static final String actType = "IAP";
    private static BaseIAP baseIAP = null;
    /**
     * Name of the script function that receives the result; each pay call replaces it.
     */
    protected static String callbackFun = "";
    protected static boolean _isPaying = false;

    public static void setIapPlugin(BaseIAP baseIAPPlugin) {
        baseIAP = baseIAPPlugin;
    }

    public static BaseIAP getIAP() {
        return baseIAP;
    }

    public static void initChannel(String extra1, String extra2) {
    }

    public static boolean isPaying() {
        return _isPaying;
    }

    public static boolean pay(final String payInfoStr, final String callback) {
        if (baseIAP == null) {
            return false;
        }
        // Returning true means the request was queued, not that payment succeeded; the outcome
        // arrives only through the callback.
        callbackFun = callback;
        _isPaying = true;
        ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).runOnUiThread(new Runnable() {
            public void run() {
                DDIAP.baseIAP.pay(payInfoStr);
            }
        });
        return true;
    }

    public static void onPayResult(int errorCode, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("error", errorCode);
            object.put("ordId", baseIAP.ordId);
            object.put("productId", baseIAP.productId);
            object.put("payType", baseIAP.payType);
            object.put("type", actType);
        } catch (JSONException e) {
            Log.d("pridanex-android", "result to json object error: " + e.getMessage());
        }
        // Flag 2 is Base64.NO_WRAP, so the text stays on one line with no quote characters and can
        // sit inside the quoted argument of the script call, as in callbackFun('<base64>').
        final String result = new String(Base64.encode(object.toString().getBytes(), 2));
        // State is reset before the callback is posted, so the script already sees isPaying as
        // false when its callback runs.
        _isPaying = false;
        baseIAP.resetPay();
        ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(new StringBuilder(String.valueOf(DDIAP.callbackFun)).append("('").append(result).append("')").toString());
            }
        });
    }
}
