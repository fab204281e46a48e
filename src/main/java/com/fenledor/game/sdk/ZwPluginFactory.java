package com.fenledor.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK's config files shipped in assets and makes the channel plugins they name.
 * Config files: zw_developer_config.properties (SDK params), zw_mark_config.properties (ad_mark,
 * may be absent) and zw_plugin_config.properties (kind=class name; an absent kind has no plugin).
 */
public class ZwPluginFactory {

    private static final String TAG = "ZwPluginFactory";
    private static final String DEVELOPER_CONFIG = "zw_developer_config.properties";
    private static final String MARK_CONFIG = "zw_mark_config.properties";
    private static final String PLUGIN_CONFIG = "zw_plugin_config.properties";

    // plugin kinds, the keys of zw_plugin_config.properties
    public static final String PLUGIN_USER = "user";
    public static final String PLUGIN_PAY = "pay";
    public static final String PLUGIN_PUSH = "push";
    public static final String PLUGIN_SHARE = "share";

    private static ZwPluginFactory instance;
    /**
     * Null until loadPluginInfo runs; initPlugin reads it with no check, so loadPluginInfo must
     * come first.
     */
    private Map<String, String> supportedPlugins;

    private ZwPluginFactory() {
    }

    public static ZwPluginFactory getInstance() {
        if (instance == null) {
            instance = new ZwPluginFactory();
        }
        return instance;
    }

    /**
     * Reads which class serves each plugin kind. A missing file means no channel plugin at all.
     */
    public void loadPluginInfo(Context context) {
        Map<String, String> configs = loadAssetConfig(context, PLUGIN_CONFIG);
        // A missing file maps to an empty map, so initPlugin reports every kind as unconfigured
        // rather than failing.
        supportedPlugins = configs == null ? new HashMap<String, String>() : configs;
        Log.d(TAG, "channel plugins: " + supportedPlugins);
    }

    public ZwSDKParams getSDKParams(Context context) {
        // A missing developer config still gives a ZwSDKParams, with every key absent (getString
        // null, getInt 0).
        return new ZwSDKParams(loadAssetConfig(context, DEVELOPER_CONFIG));
    }

    /**
     * Null when the build ships no mark config, so ZwSDK.getMarkID falls back to the APK channel.
     */
    public ZwMarkParams getMarkParams(Context context) {
        Map<String, String> configs = loadAssetConfig(context, MARK_CONFIG);
        return configs == null ? null : new ZwMarkParams(configs);
    }

    /**
     * The application's meta-data; an empty Bundle when the manifest has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info: " + e.getMessage());
        }
        return new Bundle();
    }

    /**
     * Makes the channel plugin of the given kind through its public (Activity) constructor, with
     * the Activity ZwSDK.init was given. Null when no class is configured for the kind or the
     * class cannot be made.
     */
    public Object initPlugin(String kind) {
        Activity activity = ZwSDK.getInstance().getContext();
        String className = supportedPlugins.get(kind);
        if (ZwSDKTools.isNullOrEmpty(className)) {
            Log.d(TAG, "no " + kind + " plugin configured");
            return null;
        }
        try {
            // Class.forName uses this class's loader, so the plugin class must ship in the same
            // APK.
            Class<?> clazz = Class.forName(className);
            // Needs a public constructor taking exactly Activity; a no-arg constructor or one
            // taking a subclass of Activity is not matched.
            return clazz.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "cannot make " + kind + " plugin " + className, e);
            return null;
        }
    }

    /**
     * Reads a properties file from assets (UTF-8). Null when the file is not there.
     */
    private Map<String, String> loadAssetConfig(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties props = new Properties();
            // Read through a UTF-8 Reader: Properties.load on a raw InputStream would read
            // ISO-8859-1 and garble non-Latin values.
            props.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> configs = new HashMap<>();
            for (String key : props.stringPropertyNames()) {
                // Properties already drops leading spaces of a value; trim also drops trailing
                // ones, so "ZW_Channel=12  " gives "12".
                configs.put(key, props.getProperty(key).trim());
            }
            return configs;
        } catch (IOException e) {
            Log.d(TAG, fileName + " not read: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + fileName, e);
                }
            }
        }
    }
}
