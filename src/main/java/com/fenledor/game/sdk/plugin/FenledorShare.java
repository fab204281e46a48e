package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwPluginFactory;

/**
 * Facade over a channel's share plugin. Nothing calls into share after init, so init only makes
 * the configured class (if any).
 */
public class FenledorShare {

    private static FenledorShare instance;
    private Object sharePlugin;

    private FenledorShare() {
    }

    public static FenledorShare getInstance() {
        if (instance == null) {
            instance = new FenledorShare();
        }
        return instance;
    }

    public void init() {
        // Only the reference is kept; it is never called, but holding it keeps the plugin object
        // reachable.
        sharePlugin = ZwPluginFactory.getInstance().initPlugin(ZwPluginFactory.PLUGIN_SHARE);
        Log.d("FenledorShare", sharePlugin == null ? "no channel share plugin"
                : "channel share plugin " + sharePlugin.getClass().getName());
    }
}
