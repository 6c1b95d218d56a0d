/*
 * Gson target for a reply that carries the payment page address in pay_url.
 */
package com.eltator.gamesdk.net.model;

public class RechargeWebJavaBean {
    private String pay_url;

    public String getPay_url() {
        return pay_url;
    }
}
