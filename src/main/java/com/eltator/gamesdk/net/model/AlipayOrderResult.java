/*
 * Gson target for a reply whose orderid field names the order to pay.
 */
package com.eltator.gamesdk.net.model;

public class AlipayOrderResult {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
