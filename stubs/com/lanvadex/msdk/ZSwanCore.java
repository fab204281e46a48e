// Stand-in for the aggregator SDK's (com.lanvadex) entry point, outside code.
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import java.util.HashMap;

/**
 * The game's entry point: init creates the channel platform (ZongYou) and every later call is
 * forwarded to it. Calls before init are logged and dropped.
 */
public class ZSwanCore {
    private static final String TAG = "ZSwanCore";
    private static ZSwanCore instance;
    private ZsPlatform platform;

    public static ZSwanCore getInstance() {
        if (instance == null) {
            instance = new ZSwanCore();
        }
        return instance;
    }

    public void init(Activity activity, String appKey, TgPlatFormListener listener) {
        platform = new ZongYou(activity, new InitBeanmayi(appKey), listener);
        // Started after construction, so ZongYou's own fields are set before initPaltform runs.
        platform.start();
    }

    public void login(Activity activity) {
        if (ready("login")) {
            platform.login(activity);
        }
    }

    public void changeAccount(Activity activity) {
        if (ready("changeAccount")) {
            platform.changeAccount(activity);
        }
    }

    public void pay(Activity activity, HashMap<String, String> infos) {
        if (ready("pay")) {
            platform.pay(activity, infos);
        }
    }

    public void exitGame(Context context) {
        if (ready("exitGame")) {
            platform.exitGame(context);
        }
    }

    public void zhuxiao(Context context) {
        if (ready("zhuxiao")) {
            platform.zhuxiao(context);
        }
    }

    public void sendInfoAboutGame(String name, HashMap<String, String> infos) {
        if (ready("sendInfoAboutGame")) {
            platform.sendInfoAboutGame(name, infos);
        }
    }

    /** The aggregator's own float button; here it is only logged. */
    public void showFolatcent() {
        Log.d(TAG, "aggregator float button shown");
    }

    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onRestart() {
        if (platform != null) {
            platform.onRestart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (platform != null) {
            platform.onWindowFocusChanged(hasFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null) {
            platform.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The platform made by the last init (null before), for tests. */
    public ZsPlatform getPlatform() {
        return platform;
    }

    private boolean ready(String call) {
        if (platform == null) {
            Log.e(TAG, call + " before init");
            return false;
        }
        return true;
    }
}
