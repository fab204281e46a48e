package com.fenledor.game.sdk.plugin;

import com.fenledor.game.sdk.ZwPayParams;

/**
 * A channel's pay plugin, named by "pay" in zw_plugin_config.properties and made through its
 * public (Activity) constructor. It reports through ZwSDK.onResult: 10 paid, 11 not paid.
 */
public interface IPay {

    /**
     * Each call must end in ZwSDK.onResult with 10 or 11.
     */
    void pay(ZwPayParams params);
}
