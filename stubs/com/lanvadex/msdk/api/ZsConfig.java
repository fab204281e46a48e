// Stand-in for the aggregator SDK's (com.lanvadex) config reader, outside code.
package com.lanvadex.msdk.api;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lanvadex.msdk.api.listener.ZSResultListener;

/**
 * Reads the app's meta-data ZS_PLATFORM and ZS_KPID and answers at once: onSuccess with a Bundle
 * holding them as "platform" and "kpid" (text), onFailture when either is absent.
 */
public class ZsConfig {
    private static final String TAG = "ZsConfig";

    public ZsConfig(Activity activity, ZSResultListener listener) {
        Bundle meta = null;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        // Numeric meta-data arrives as Integer, so both values are read as objects.
        Object platform = meta == null ? null : meta.get("ZS_PLATFORM");
        Object kpid = meta == null ? null : meta.get("ZS_KPID");
        if (platform == null || kpid == null) {
            listener.onFailture("ZS_PLATFORM or ZS_KPID missing in meta-data");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("platform", String.valueOf(platform));
        bundle.putString("kpid", String.valueOf(kpid));
        listener.onSuccess(bundle);
    }
}
