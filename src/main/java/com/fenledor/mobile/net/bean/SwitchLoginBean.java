package com.fenledor.mobile.net.bean;

/**
 * Reply of user/channelfixlogin: status 2 = the channel's own login, otherwise the SDK's screens.
 */
public class SwitchLoginBean {

    private int code;
    /**
     * null when the reply has no data object, so check it before calling getStatus.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Gson leaves this 0 when the key is missing, and 0 means the SDK's screens.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
