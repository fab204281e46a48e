package com.fenledor.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Static helpers only; nothing here keeps state between calls.
 */
public class ZwSDKTools {

    /**
     * The application's meta-data value as text. Numeric values arrive as Integer (or Float) in
     * the Bundle and are turned into text here, so zw_game_id 1001 gives "1001". Null when the
     * key is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // String.valueOf keeps other meta-data types readable too: a float 1.5 gives "1.5", a
            // boolean gives "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ZwSDK", "meta-data " + key + " not readable: " + e.getMessage());
            return null;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        // Only null and length zero count; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }
}
