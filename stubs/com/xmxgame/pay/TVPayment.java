/*
 * Stand-in for the Shafa TV pay SDK (a billing service, not rebuilt here): create() reports the
 * order created and then cancelled, unpaid, or, for an order with no positive price, not created.
 * Only a test's own call to setPaidForTest(true) makes it report the order paid.
 */
package com.xmxgame.pay;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class TVPayment {
    public interface Callback {
        void onStatusChanged(int status, PayInfo payInfo);
    }

    private static boolean paidForTest = false;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void init(Activity activity) {
        Log.i("TVPayment", "init");
    }

    public static void create(PayInfo payInfo, Callback callback) {
        payInfo.callbackOrderID = UUID.randomUUID().toString();
        Log.i("TVPayment", "create " + payInfo.name + " " + payInfo.price + " " + payInfo.callbackOrderID);
        if (payInfo.price <= 0) {
            callback.onStatusChanged(2, payInfo);
            return;
        }
        callback.onStatusChanged(1, payInfo);
        callback.onStatusChanged(paidForTest ? 11 : -1, payInfo);
    }
}
