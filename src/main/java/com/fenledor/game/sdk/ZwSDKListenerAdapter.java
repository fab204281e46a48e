/*
 * No-op implementations of the ZwSDKListener callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

public class ZwSDKListenerAdapter implements ZwSDKListener {

    public void onResult(int code, String msg) {
    }

    public void onLoginResult(String data) {
    }

    public void onLogout() {
    }

    public void onAuthResult(ZwToken authResult) {
    }
}
