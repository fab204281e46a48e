package com.fenledor.game.sdk.verify;

/**
 * The server's reply to a channel auth: code 200 with the SDK account in data.
 */
public class ZwTokenBean {

    /**
     * Only 200 means the login was accepted; data is null when the reply carries none.
     */
    public int code;
    public ZwToken data;

    public ZwToken getData() {
        return data;
    }
}
