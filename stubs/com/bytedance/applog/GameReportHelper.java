// Stand-in for ByteDance AppLog's game event helper (com.bytedance.applog, ad attribution service), outside code.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game events with their standard names and parameters, reported through AppLog.onEventV3.
 */
public class GameReportHelper {
    public static final String REGISTER = "register";
    public static final String PURCHASE = "purchase";
    public static final String CREATE_GAMEROLE = "create_gamerole";
    public static final String UPDATE_LEVEL = "update_level";

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        put(params, "method", method);
        put(params, "is_success", isSuccess);
        AppLog.onEventV3(REGISTER, params);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
        JSONObject params = new JSONObject();
        put(params, "content_type", contentType);
        put(params, "content_name", contentName);
        put(params, "content_id", contentId);
        put(params, "content_num", contentNumber);
        put(params, "payment_channel", paymentChannel);
        put(params, "currency", currency);
        put(params, "is_success", isSuccess);
        put(params, "currency_amount", currencyAmount);
        AppLog.onEventV3(PURCHASE, params);
    }

    public static void onEventCreateGameRole(String roleId) {
        JSONObject params = new JSONObject();
        put(params, "gamerole_id", roleId);
        AppLog.onEventV3(CREATE_GAMEROLE, params);
    }

    public static void onEventUpdateLevel(int level) {
        JSONObject params = new JSONObject();
        put(params, "level", level);
        AppLog.onEventV3(UPDATE_LEVEL, params);
    }

    // A null value is kept as JSON null rather than dropped.
    private static void put(JSONObject params, String key, Object value) {
        try {
            params.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.e("GameReportHelper", key, e);
        }
    }
}
