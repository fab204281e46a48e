/*
 * Carries the game's Activity, game id, package, partner id and ad mark as a plain bean with no
 * checks on any value.
 */
package com.fenledor.mobile.base;

import android.app.Activity;

/**
 * The game's identity as read at init; ZwControlCenter.initAppInfo copies it into ZwBaseInfo.
 */
public class ZwAppInfo {

    /**
     * Typed as Activity, so only an Activity, not an Application context, can be stored here.
     */
    private Activity ctx;
    private String game_id;
    private String game_pkg;
    private String partner_id;
    /**
     * Ad mark text; ZwMarkParams notes that builds without the mark config use the APK channel
     * instead.
     */
    private String ad_mark;

    public Activity getCtx() {
        return ctx;
    }

    public void setCtx(Activity ctx) {
        this.ctx = ctx;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_pkg() {
        return game_pkg;
    }

    public void setGame_pkg(String game_pkg) {
        this.game_pkg = game_pkg;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getAd_mark() {
        return ad_mark;
    }

    public void setAd_mark(String ad_mark) {
        this.ad_mark = ad_mark;
    }
}
