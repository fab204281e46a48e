/*
 * Sends SDK start-up and diagnostic log requests to the game server. Each method takes the shared
 * base fields from BaseHasMap.getBaseInfo, adds its own fields and then a sign computed by
 * Md5Utils.sgin over the sorted map. It posts the result to one endpoint through the ZwHttpUtil
 * singleton, and the callback receives the response. Before building the map, the log methods
 * reload identity values into the shared ZwBaseInfo globals. Apart from that they differ only in
 * the log_type they send.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

public class InitAPI {

    /**
     * 初始化数据
     *
     * @param activity 当前页面引用
     * @param install  安装标记
     * @param callback 回调
     */
    public static <T> void initSDK(Activity activity, int install, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        // install is sent as its decimal text, so 1 becomes "1".
        params.put("install", install + "");
        // sign is put after every other field, so sgin receives the complete map; all spaces are
        // then stripped from its result.
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("game/init", params, callback);
    }

    /**
     * 上传crash掉信息
     *
     * @param context  Context
     * @param message  错误信息
     * @param callback 回调
     */
    public static <T> void crashLog(Context context, String message,
                                    ZwHttpCallback<T> callback) {
        // Reloads game id, package and partner id from the zw_* metadata keys, and the mark id
        // from ZwSDK, into the ZwBaseInfo globals before the base map is built, overwriting
        // whatever values they held.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        // message must not be null. getBytes uses the platform default charset, and Base64.DEFAULT
        // wraps lines every 76 characters and ends with a newline, so both the logged text and
        // log_data contain line breaks.
        Log.e("fenledor", "error: " + Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_data", Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        // log_type is what separates this report from the other crash methods, which post to the
        // same game/pushsdklog endpoint.
        params.put("log_type", "shantui_log");
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

    /**
     * Same steps as crashLog, reported with log_type oaidCacheErrorLog.
     */
    public static <T> void crashCacheOAIDLog(Context context, String message, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: " + Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_data", Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_type", "oaidCacheErrorLog");
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

    /**
     * Same steps as crashLog, reported with log_type uuidCacheErrorLog.
     */
    public static <T> void crashCacheUUIDLog(Context context, String message, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: " + Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_data", Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_type", "uuidCacheErrorLog");
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

    /**
     * Same steps as crashLog, reported with log_type oaidNotGetErrorLog.
     */
    public static <T> void crashNotGetOAIDLog(Context context, String message, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: " + Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_data", Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_type", "oaidNotGetErrorLog");
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

    /**
     * Same steps as crashLog, reported with log_type oaidErrorLog.
     */
    public static <T> void crashOAIDLog(Context context, String message, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: " + Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_data", Base64.encodeToString(message.getBytes(), Base64.DEFAULT));
        params.put("log_type", "oaidErrorLog");
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

}
