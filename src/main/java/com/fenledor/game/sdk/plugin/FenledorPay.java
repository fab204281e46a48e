package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwPluginFactory;
import com.fenledor.game.sdk.ZwSDK;

/**
 * Facade over the channel's pay plugin, used when the server gives an order pay type 1.
 * Without a configured plugin the pay fails (11).
 */
public class FenledorPay {

    private static final String TAG = "FenledorPay";
    private static FenledorPay instance;
    private IPay payPlugin;

    private FenledorPay() {
    }

    public static FenledorPay getInstance() {
        if (instance == null) {
            instance = new FenledorPay();
        }
        return instance;
    }

    /**
     * Makes the configured plugin; a class that is not an IPay is refused.
     */
    public void init() {
        // initPlugin gives null for an unconfigured kind or a failed constructor; both end in the
        // else branch.
        Object plugin = ZwPluginFactory.getInstance().initPlugin(ZwPluginFactory.PLUGIN_PAY);
        if (plugin instanceof IPay) {
            payPlugin = (IPay) plugin;
        } else {
            // Cleared so that a repeated init with a bad config does not keep an earlier plugin.
            payPlugin = null;
            if (plugin != null) {
                Log.e(TAG, plugin.getClass().getName() + " is not an IPay");
            }
        }
    }

    public void pay(ZwPayParams params) {
        if (payPlugin == null) {
            Log.e(TAG, "pay: no channel pay plugin");
            // The game still gets a result (11) with no plugin, so its pay flow does not wait
            // forever.
            ZwSDK.getInstance().onResult(11, "no channel pay plugin");
            return;
        }
        payPlugin.pay(params);
    }
}
