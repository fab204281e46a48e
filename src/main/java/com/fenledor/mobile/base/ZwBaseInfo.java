/*
 * Holds process-wide SDK settings and session state as mutable static fields: game and partner
 * ids, app ids, the screen orientation flag, the anti-addiction restriction flag and the logged-in
 * user's data.
 */
package com.fenledor.mobile.base;

import android.content.Context;

import com.fenledor.mobile.net.entity.UserData;

public class ZwBaseInfo {
    public static final String version = "2.1.5";  //当前SDK版本
    public static Context gContext = null;
    public static String MD5Key = "YOUR_MD5_KEY";      //md5加密 key

    public static String gGame_id = "";
    public static String gGame_pkg = "";
    public static String gWXAppId = "";
    public static String gQQAppId = "";
    public static String gPartner_id = null;
    public static String gAd_mark = null;
    public static String gIMSI = null;  //SIM卡IMSI

    public static UserData gUser = null;

    public static int screenOrientation = 1; //0横屏 1竖屏

    //防沉迷 (判断当前用户是否已受限)
    public static boolean restricted_login = false;
}
