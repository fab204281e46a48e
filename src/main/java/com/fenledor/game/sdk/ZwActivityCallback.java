/*
 * Declares one method per Activity hook, so an implementer must supply every method, even as an
 * empty body, to receive any of them.
 */
package com.fenledor.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game Activity's lifecycle events, as ZwSDK forwards them to each registered callback.
 */
public interface ZwActivityCallback {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * grantResults lines up index by index with permissions, and requestCode is the one given when
     * the permissions were requested.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);
}
