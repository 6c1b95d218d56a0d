/*
 * Common reply envelope; Callback reads code, where 1 means success, and msg.
 */
package com.eltator.gamesdk.net.model;

public class CommenHttpResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
