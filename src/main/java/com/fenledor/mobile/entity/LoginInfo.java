package com.fenledor.mobile.entity;

/**
 * One saved login: account (u), password (p) and the time it was last used (ms), by which the
 * saved list is sorted newest first.
 */
public class LoginInfo {

    private String u;
    private String p;
    /**
     * Milliseconds of the last use. The saved list sorts on this value, newest first, so it must
     * be set again on each login.
     */
    private long time;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
