// Stand-in for the aggregator SDK's (com.lanvadex) login info, outside code.
package com.lanvadex.msdk.api;

/**
 * The aggregator's login: the channel uid and the token its login check accepted.
 * zhognshangToken is the token of the current login ("" when logged out).
 */
public class LoginInfomayi {
    public static String zhognshangToken = "";

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
