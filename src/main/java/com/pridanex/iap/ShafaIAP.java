/*
 * Adds the shafa pay type to the PridaNexIAP choices by creating ShafaPay for it. TVPayment is
 * initialised with the activity when this object is constructed.
 */
package com.pridanex.iap;

import com.pridanex.CocosBaseActivity;
import com.xmxgame.pay.TVPayment;

public class ShafaIAP extends PridaNexIAP {
    public ShafaIAP(CocosBaseActivity activity) {
        super(activity);
        TVPayment.init(activity);
    }

    public BasePay createPayByType(String payType) {
        if (payType.equals("shafa")) {
            return new ShafaPay(this);
        }
        return null;
    }

}
