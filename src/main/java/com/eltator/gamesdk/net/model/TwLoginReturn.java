/*
 * Login details filled by Gson. Keys absent from the JSON stay null; the test's login, for
 * example, has no token.
 */
package com.eltator.gamesdk.net.model;

public class TwLoginReturn {
    private String userID;
    private String username;
    private String token;
    private String bindPhone;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getBindPhone() {
        return bindPhone;
    }
}
