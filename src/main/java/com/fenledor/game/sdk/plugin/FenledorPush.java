package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwPluginFactory;

/**
 * Facade over a channel's push plugin. Nothing calls into push after init, so init only makes the
 * configured class (if any), which starts the channel's push service in its constructor.
 */
public class FenledorPush {

    private static FenledorPush instance;
    private Object pushPlugin;

    private FenledorPush() {
    }

    public static FenledorPush getInstance() {
        if (instance == null) {
            instance = new FenledorPush();
        }
        return instance;
    }

    public void init() {
        // Only the reference is kept; it is never called, but holding it keeps the plugin object
        // reachable.
        pushPlugin = ZwPluginFactory.getInstance().initPlugin(ZwPluginFactory.PLUGIN_PUSH);
        Log.d("FenledorPush", pushPlugin == null ? "no channel push plugin"
                : "channel push plugin " + pushPlugin.getClass().getName());
    }
}
