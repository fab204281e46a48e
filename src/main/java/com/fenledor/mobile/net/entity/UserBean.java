package com.fenledor.mobile.net.entity;

/**
 * Reply of the login and registration calls; data is the logged-in user.
 */
public class UserBean {

    private int code;
    private String msg;
    /**
     * null when the reply has no data, so check it before reading the user.
     */
    private UserData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserData getData() {
        return data;
    }
}
