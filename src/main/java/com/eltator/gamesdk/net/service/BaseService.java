/*
 * Endpoint constants; TwHttpUtils posts to BASE_URL or BASE_PAY_URL through postBASE_URL and
 * postBASE_PAY_URL.
 */
package com.eltator.gamesdk.net.service;

public class BaseService {
    public static final String BASE_URL = "http://localhost:8765/sdk";
    public static final String BASE_PAY_URL = "http://localhost:8765/pay";
    public static final String ORDER_RESULT_CHECK = "http://localhost:8765/check";
}
