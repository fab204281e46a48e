package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

/**
 * Receives the results ZwSDK fans out: result codes, the raw login result, logout and the
 * server-side auth of a channel login.
 */
public interface ZwSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(String data);

    void onLogout();

    /**
     * Receives the SDK account once the server answers a channel login.
     */
    void onAuthResult(ZwToken authResult);
}
