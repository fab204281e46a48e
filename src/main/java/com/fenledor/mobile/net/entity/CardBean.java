/*
 * Gson fills these private fields by exact JSON key and leaves any key the server omits at null or
 * 0, data itself included, so check data for null before reading it.
 */
package com.fenledor.mobile.net.entity;

/**
 * Reply of user/bindIdcard: the bound age and the anti-addiction switches that apply to it.
 */
public class CardBean {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Its count_open, night_open_sign_out, msg and sign_out_msg use the same JSON keys as the
     * fields of those names in UserData.
     */
    public static class Data {
        private int age;
        private int count_open;
        private int night_open_sign_out;
        private String msg;
        private String sign_out_msg;

        public int getAge() {
            return age;
        }

        public int getCount_open() {
            return count_open;
        }

        public int getNight_open_sign_out() {
            return night_open_sign_out;
        }

        public String getMsg() {
            return msg;
        }

        public String getSign_out_msg() {
            return sign_out_msg;
        }
    }
}
