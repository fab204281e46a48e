package com.fenledor.game.sdk.plugin;

import com.fenledor.game.sdk.ZwUserExtraData;

/**
 * A channel's user plugin, named by "user" in zw_plugin_config.properties and made through its
 * public (Activity) constructor. Results go back through ZwSDK: login through
 * onLoginResult(json), logout as onResult(8, ...), exit as onResult(36, ...).
 */
public interface IUser {

    /**
     * Each call should end in ZwSDK.onLoginResult with the channel's JSON.
     */
    void login();

    void logout();

    void exit();

    void submitExtraData(ZwUserExtraData extraData);

    void queryProducts();
}
