package com.fenledor.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's Application (named in the manifest). Config and application proxies are loaded in
 * attachBaseContext, before any other part of the SDK runs; later events go to the proxies.
 */
public class ZwApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super first: the base context must be attached before ZwSDK reads assets or meta-data
        // through it.
        super.attachBaseContext(base);
        ZwSDK.getInstance().zwOnAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Proxies hear onProxyCreate only after the Application's own onCreate has run.
        ZwSDK.getInstance().zwOnAppcreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZwSDK.getInstance().zwOnAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ZwSDK.getInstance().zwOnTerminate();
    }
}
