package com.fenledor.game.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer config shipped in assets/zw_developer_config.properties (ZW_Channel,
 * ZW_Sub_Channel, ZW_ANALYTICS, ZW_AUTH_URL, ZW_SDK_VERSION_CODE).
 */
public class ZwSDKParams {

    private Map<String, String> configs;

    public ZwSDKParams(Map<String, String> configs) {
        // Null becomes an empty map, so a build with no developer config reads every key as
        // absent.
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 0 when the key is absent or its value is not a whole number.
     */
    public int getInt(String key) {
        String value = configs.get(key);
        if (value == null) {
            return 0;
        }
        try {
            // Trimmed first, so " 42 " gives 42; "4.2" or "99999999999" (beyond int) throw and
            // give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Log.e("ZwSDK", "config " + key + " is not a number: " + value);
            return 0;
        }
    }
}
