package com.fenledor.mobile.net.entity;

/**
 * An order made by the server. payType 1 = pay through the channel's pay plugin, otherwise the
 * web pay screen.
 */
public class ZwOrder {

    private String orderid;
    private String ext;
    /**
     * Gson leaves this 0 when the key is missing, and 0 sends the order to the web pay screen.
     */
    private int payType;

    public String getOrderid() {
        return orderid;
    }

    public String getExt() {
        return ext;
    }

    public int getPayType() {
        return payType;
    }
}
