package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwToken;

/**
 * The game's listener for SDK results (codes as ZwConnectSDK relays them).
 */
public interface ZwInitListener {

    /**
     * 1 = init success, 2 = init failure.
     */
    void onInitResult(int retCode, String msg);

    /**
     * 4 = logged in (data holds the token), 5 = login failed (data is null).
     */
    void onLoginResult(int retCode, ZwToken data);

    /**
     * The result codes 1, 2, 4, 5, 10 and 11 never overlap, so a code alone names its result.
     */
    void onLogout();

    void onExitSDK(int code, String msg);

    /**
     * 10 = paid, 11 = not paid.
     */
    void onPayResult(int retCode, String msg);
}
