/*
 * Stand-in for the Shafa TV pay SDK's order (a billing service, not rebuilt here).
 */
package com.xmxgame.pay;

import org.json.JSONObject;

/**
 * Order fields set by setters; TVPayment.create fills the callbackOrderID read back.
 */
public class PayInfo {
    JSONObject customData;
    String name;
    int quantity;
    double price;
    String extras;
    String callbackOrderID;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getCallbackOrderID() {
        return callbackOrderID;
    }
}
