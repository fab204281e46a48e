/*
 * Posts SDK log records to the game/pushsdklog endpoint. Both methods refresh the shared
 * ZwBaseInfo game, package, partner and ad-mark fields from manifest meta-data, then build the
 * base parameter map. Each adds its log fields, signs the whole map and posts it with the caller's
 * callback. crashLog differs only in sending no user_id and using a fixed log type.
 */
package com.fenledor.mobile.toutiao;

import android.content.Context;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

public class LogAPI {
    public static<T> void log(Context context, String id, String log, String type, ZwHttpCallback<T> callback) {

        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);

        params.put("log_data", log);
        // The caller's type is prefixed, so a type of "pay" is sent as "ttsdklog_pay".
        params.put("log_type", "ttsdklog_" + type);
        params.put("user_id", id);
        // Signed last so the digest covers every field put above; the sign entry itself is added
        // only after the digest is computed.
        params.put("sign", Md5Utils.sgin(params));

        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);

    }

    public static<T> void crashLog(Context context, String log, ZwHttpCallback<T> callback) {

        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);

        params.put("log_data", log);
        params.put("log_type", "shantui_log");
        params.put("sign", Md5Utils.sgin(params));

        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }
}
