/*
 * Gson target for the JSON in the TWPayParams extension; field names must match the JSON keys, and
 * missing keys stay 0 or null.
 */
package com.eltator.game.sdk.order;

public class ExtensionBean {
    private int has_discount;
    private String discount_label;
    private String after_discount_money;

    public int getHas_discount() {
        return has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }
}
