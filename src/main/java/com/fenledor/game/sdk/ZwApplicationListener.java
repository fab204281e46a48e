package com.fenledor.game.sdk;

import android.content.res.Configuration;

/**
 * An application proxy named in the meta-data ZW_APPLICATION_PROXY_NAME. ZwSDK makes it through
 * its no-arg constructor and forwards the Application's events to it.
 */
public interface ZwApplicationListener {

    /**
     * Called from the Application's onCreate, after attachBaseContext made the proxy.
     */
    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
