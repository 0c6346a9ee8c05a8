/*
 * Chooses a handler from payType after the base parse. weixin and alipay are built in, and other
 * types go to createPayByType.
 */
package com.pridanex.iap;

import com.pridanex.CocosBaseActivity;

public class PridaNexIAP extends BaseIAP {
    public PridaNexIAP(CocosBaseActivity activity) {
        super(activity);
    }

    public void pay(String serverInfo) {
        super.pay(serverInfo);
        if (this.payType.equals("weixin")) {
            this.basePay = new WXPay(this);
        } else if (this.payType.equals("alipay")) {
            this.basePay = new AliPay(this);
        } else {
            this.basePay = createPayByType(this.payType);
        }
        // An unknown type ends with code 4, and no handler runs.
        if (this.basePay == null) {
            DDIAP.onPayResult(4, "不支持这个支付类型");
            return;
        }
        this.basePay.init();
        // doPay runs on a new thread after init has run on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                PridaNexIAP.this.basePay.doPay();
            }
        }).start();
    }

}
