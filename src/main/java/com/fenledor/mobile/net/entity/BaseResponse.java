/*
 * Holds a reply that carries only a status code and its message text, with no data part.
 */
package com.fenledor.mobile.net.entity;

/**
 * Plain server reply: {"code":200,"message":"..."}.
 */
public class BaseResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
