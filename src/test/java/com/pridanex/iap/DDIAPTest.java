/*
 * Robolectric tests of DDIAP.pay and of how pay results from another app are mapped. Each payment
 * is started from its own thread like a script call, and the test then waits for the Base64 JSON
 * answer given to the "onPay" callback. isPaying must stay true until that answer is delivered and
 * turn false afterwards. The tests check the error code for each payType and each kind of missing
 * data, and the mapping of the "back" extra in an activity result.
 */
package com.pridanex.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridanex.Scripts;
import com.pridanex.play2word.AppActivity;
import com.pridanex.share.ShareKit;
import com.xmxgame.pay.TVPayment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DDIAPTest {
    /**
     * Common order fields; pay appends payType and any extra fields before closing the JSON
     * object.
     */
    private static final String ORDER = "\"productId\":\"gems\",\"out_trade_no\":\"T1\",\"price\":\"6.00\",\"product_name\":\"Gems\"";
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    /** Pays as the script does, from its own thread, and returns the callback's result. */
    private JSONObject pay(String payType, String more) throws Exception {
        // Clears old log lines so await finds only this payment's callback.
        ShadowLog.clear();
        Thread script = new Thread(() -> DDIAP.pay("{" + ORDER + ",\"payType\":\"" + payType + "\"" + more + "}", "onPay"));
        script.start();
        script.join();
        // The thread has returned but the answer has not been delivered yet, so the payment still
        // counts as in progress.
        assertTrue(DDIAP.isPaying());
        JSONObject result = new JSONObject(Scripts.decoded(Scripts.await("onPay('")));
        assertFalse(DDIAP.isPaying());
        return result;
    }

    @Test
    public void shafaPaysOnlyWhenTheTestSaysSo() throws Exception {
        JSONObject result = pay("shafa", "");
        // Without the test flag a shafa payment ends unpaid with error 1, and the result echoes
        // the order: out_trade_no as ordId, productId, payType and type "IAP".
        assertEquals(1, result.getInt("error"));
        assertEquals("T1", result.getString("ordId"));
        assertEquals("gems", result.getString("productId"));
        assertEquals("shafa", result.getString("payType"));
        assertEquals("IAP", result.getString("type"));
        // A price of "0" gives error 2 instead.
        assertEquals(2, pay("shafa", ",\"price\":\"0\"").getInt("error"));
        TVPayment.setPaidForTest(true);
        try {
            assertEquals(0, pay("shafa", "").getInt("error"));
        } finally {
            // Reset in finally so a failing assert can't leave later tests paying successfully.
            TVPayment.setPaidForTest(false);
        }
    }

    @Test
    public void otherPayTypesAnswerUnpaidOrIncomplete() throws Exception {
        // Alipay with all its fields answers 2; without them the order is incomplete and answers
        // 4.
        assertEquals(2, pay("alipay", ",\"full_url\":\"u\",\"unsign\":\"a%3Db\",\"sign\":\"s\"").getInt("error"));
        assertEquals(4, pay("alipay", "").getInt("error"));
        // ShareKit is set up with the same appid the weixin order carries before those payments
        // run.
        ShareKit.getInstance().init("wx123");
        assertEquals(2, pay("weixin", ",\"appid\":\"wx123\",\"partnerid\":\"p\",\"prepayid\":\"q\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"").getInt("error"));
        assertEquals(4, pay("weixin", "").getInt("error"));
        // An unknown payType such as "coins" also answers 4.
        assertEquals(4, pay("coins", "").getInt("error"));
    }

    @Test
    public void payResultOfAnotherAppIsMapped() throws Exception {
        // Index is the "back" extra: 0 maps to error 1, 1 to 0, 2 to 2 and 3 to 4.
        int[] expected = {1, 0, 2, 4};
        for (int back = 0; back < 4; back++) {
            ShadowLog.clear();
            shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("back", back));
            // Any callback is matched here, since the result comes from the activity and not from
            // a named pay call.
            assertEquals(expected[back], new JSONObject(Scripts.decoded(Scripts.await("('"))).getInt("error"));
        }
    }
}
