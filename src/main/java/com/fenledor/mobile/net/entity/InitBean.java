package com.fenledor.mobile.net.entity;

/**
 * Reply of game/init: the agreement subject and the generated-account screenshot settings.
 */
public class InitBean {

    private int code;
    /**
     * null when the reply carries no data object.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String subject;
        // 1 = take a screenshot of the generated-account screen
        private int save_msg_state;
        private String jietu_msg;

        public String getSubject() {
            return subject;
        }

        public int getSave_msg_state() {
            return save_msg_state;
        }

        public String getJietu_msg() {
            return jietu_msg;
        }
    }
}
