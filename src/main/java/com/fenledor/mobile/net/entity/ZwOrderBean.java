package com.fenledor.mobile.net.entity;

/**
 * Reply of order/create and channel/order; data is read directly by ZwControlCenter.
 */
public class ZwOrderBean {

    private int code;
    private String message;
    /**
     * Public and without a getter. It is null when the reply has no data object.
     */
    public ZwOrder data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
