/*
 * Gson builds this from the data key of a UserBean reply, matching each field to a JSON key by its
 * exact name, so renaming a field leaves it at null or 0. Only age, force_bind, msg and
 * sign_out_msg have setters, so they are the only fields code can change after parsing.
 */
package com.fenledor.mobile.net.entity;

/**
 * The logged-in user (ZwBaseInfo.gUser) with the anti-addiction and binding state the server
 * sends at login.
 */
public class UserData {

    private String user_id;
    private String username;
    private String password;
    private String access_token;
    private String sdk_token;
    // 0 = unknown (no ID card), otherwise the age from the bound ID card
    private int age;
    // seconds between two online checks
    private int check_ts;
    /**
     * count_open, night_open_sign_out, msg and sign_out_msg have the same JSON keys as the fields
     * in CardBean.Data.
     */
    private int count_open;
    private int force_bind;
    private int is_bind_phone;
    private int is_idcard_check;
    private int open_bind;
    private String msg;
    private int night_open_sign_out;
    // seconds of play left today
    private int remained_ts;
    private String sign_out_msg;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getSdk_token() {
        return sdk_token;
    }

    public int getAge() {
        return age;
    }

    /**
     * Overwrites the age parsed at login; the rule on the field still holds, so setting 0 marks
     * the user as having no bound ID card.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public int getCheck_ts() {
        return check_ts;
    }

    public int getCount_open() {
        return count_open;
    }

    public int getForce_bind() {
        return force_bind;
    }

    /**
     * The only flag besides age that can be changed after parsing; the other binding and check
     * flags keep their parsed value.
     */
    public void setForce_bind(int force_bind) {
        this.force_bind = force_bind;
    }

    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public int getIs_idcard_check() {
        return is_idcard_check;
    }

    public int getOpen_bind() {
        return open_bind;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNight_open_sign_out() {
        return night_open_sign_out;
    }

    public int getRemained_ts() {
        return remained_ts;
    }

    public String getSign_out_msg() {
        return sign_out_msg;
    }

    public void setSign_out_msg(String sign_out_msg) {
        this.sign_out_msg = sign_out_msg;
    }
}
