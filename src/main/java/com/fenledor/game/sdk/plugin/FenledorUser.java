package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwPluginFactory;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;

/**
 * Facade over the channel's user plugin, used for partners that log in through the channel.
 * Without a configured plugin, login reports failure (5) and the other calls are only logged.
 */
public class FenledorUser {

    private static final String TAG = "FenledorUser";
    private static FenledorUser instance;
    private IUser userPlugin;

    private FenledorUser() {
    }

    public static FenledorUser getInstance() {
        if (instance == null) {
            instance = new FenledorUser();
        }
        return instance;
    }

    /**
     * Makes the configured plugin; a class that is not an IUser is refused.
     */
    public void init() {
        Object plugin = ZwPluginFactory.getInstance().initPlugin(ZwPluginFactory.PLUGIN_USER);
        // initPlugin gives null for an unconfigured kind or a failed constructor; both end in the
        // else branch.
        if (plugin instanceof IUser) {
            userPlugin = (IUser) plugin;
        } else {
            // Cleared so that a repeated init with a bad config does not keep an earlier plugin.
            userPlugin = null;
            if (plugin != null) {
                Log.e(TAG, plugin.getClass().getName() + " is not an IUser");
            }
        }
    }

    public void login() {
        if (userPlugin == null) {
            Log.e(TAG, "login: no channel user plugin");
            // Only login reports a result without a plugin, so the game's login flow ends with 5
            // instead of waiting.
            ZwSDK.getInstance().onResult(5, "no channel user plugin");
            return;
        }
        userPlugin.login();
    }

    public void logout() {
        if (userPlugin == null) {
            // Logout, exit, extra data and product queries without a plugin give the game no
            // result, only a log line.
            Log.e(TAG, "logout: no channel user plugin");
            return;
        }
        userPlugin.logout();
    }

    public void exit() {
        if (userPlugin == null) {
            Log.e(TAG, "exit: no channel user plugin");
            return;
        }
        userPlugin.exit();
    }

    public void submitExtraData(ZwUserExtraData extraData) {
        if (userPlugin == null) {
            Log.e(TAG, "submitExtraData: no channel user plugin");
            return;
        }
        userPlugin.submitExtraData(extraData);
    }

    public void queryProducts() {
        if (userPlugin == null) {
            Log.e(TAG, "queryProducts: no channel user plugin");
            return;
        }
        userPlugin.queryProducts();
    }
}
