/*
 * Base for payment handlers: it keeps the owning BaseIAP, whose order data doPay reads, and clean
 * drops that link.
 */
package com.pridanex.iap;

public class BasePay {
    protected BaseIAP baseIAP;

    public BasePay(BaseIAP baseIAP) {
        this.baseIAP = baseIAP;
    }

    public boolean init() {
        return false;
    }

    public void doPay() {
    }

    public void clean() {
        this.baseIAP = null;
    }
}
