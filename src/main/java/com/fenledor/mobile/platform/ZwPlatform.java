/*
 * Entry point the game calls: login, logout, pay, exit and extra data go to ZwConnectSDK, activity
 * lifecycle events go to ZwSDK, and resume and pause are also reported to AppLog. init must run
 * first; it requests phone-state and storage permissions when they are missing and starts
 * ZwConnectSDK and ToutiaoSDK only once they are granted, reporting code 2 to the listener on
 * refusal. The orientation constants are the game-facing codes that ZwControlCenter translates
 * into Android values.
 */
package com.fenledor.mobile.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.toutiao.ToutiaoSDK;
import com.fenledor.mobile.utils.PermissionsUtils;

public class ZwPlatform {

    public static ZwPlatform getInstance() {
        if (instance == null) {
            instance = new ZwPlatform();
        }
        return instance;
    }

    private static ZwPlatform instance;

    /**
     * Both branches run the same start-up, ZwConnectSDK first and then ToutiaoSDK only on API
     * level 23 or higher; on refusal ZwConnectSDK is never initialised and only the listener hears
     * of it.
     */
    public void init(final Activity activity, final ZwInitListener listener) {

        if (PermissionsUtils.getInstance().lacksPermissions(activity, permissions)) {
            Log.e("fenledor", "fenledor sdk 进行权限申请");

            // PermissionsUtils receives the system's answer through onRequestPermissionResult
            // below, which the game forwards.
            PermissionsUtils.getInstance().requestPermission(activity, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    Log.d("fenledor", "fenledor sdk passPermissons success");
                    ZwConnectSDK.getInstance().initSDK(activity, listener);
                    if (Build.VERSION.SDK_INT >= 23) {
                        ToutiaoSDK.getInstance().initSDK(activity);
                    }
                }

                @Override
                public void forbitPermissons() {
                    Log.d("fenledor", "fenledor sdk forbitPermissons fail");
                    listener.onInitResult(2, "Permissions Request Fail");
                }
            });
        } else {
            Log.e("fenledor", "fenledor sdk 权限已全部申请");
            ZwConnectSDK.getInstance().initSDK(activity, listener);
            if (Build.VERSION.SDK_INT >= 23) {
                ToutiaoSDK.getInstance().initSDK(activity);
            }
        }
    }

    /**
     * The list init checks and requests.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private boolean mIsMoreAct = false;

    public void login(Activity activity) {
        ZwConnectSDK.getInstance().loginSDK(activity);
    }

    public void logout(Activity activity) {
        ZwConnectSDK.getInstance().logout(activity);
    }

    public void queryAntiAddiction(Activity activity) {

    }

    public void submitExtraData(ZwUserExtraData data) {
        ZwConnectSDK.getInstance().submitExtraData(data);
    }

    public void exitSDK(Activity activity) {
        ZwConnectSDK.getInstance().exitSDK(activity);
    }

    public void pay(Activity activity, ZwPayParams params) {
        ZwConnectSDK.getInstance().pay(activity, params);
    }

    /**
     * Builds the same customer-service query as the floating menu's entry, but user_id comes from
     * ZwSDK.getSDKUserID rather than ZwBaseInfo.gUser.
     */
    public void service(Activity activity) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("user_id").append("=").
                append(ZwSDK.getInstance().getSDKUserID()).append("&").
                append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&").
                append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&").
                append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);
        Intent intent = new Intent(activity, ZwCommonWebActivity.class);
        intent.putExtra("url", "http://sdk.platform.example/v1/game/gamekefu?" + stringBuffer);
        activity.startActivity(intent);
    }

    /**
     * Delegates to ZwControlCenter, which only stores the mapped value in ZwBaseInfo.
     */
    public void zwSetScreenOrientation(int orientation) {
        ZwControlCenter.getInstance().setScreenOrientation(orientation);
    }

    public String getZwSdkVersion() {

        return ZwBaseInfo.version;
    }

    public void onLauncherCreate(Activity mActivity) {

    }

    // The launcher's resume and new intent (ZongYou forwards only these) do the usual work.
    public void onLauncherNewIntent(Intent intent) {
        onNewIntent(intent);
    }

    public void onLauncherResume(Activity mActivity) {
        onResume(mActivity);
    }

    public void onCreate(Activity activity) {
        Log.e("fenledor", "onCreate");
        ZwSDK.getInstance().onCreate();
    }

    public void onStart(Activity activity) {
        Log.e("fenledor", "onStart");
        ZwSDK.getInstance().onStart();
    }

    /**
     * Only resume and pause also go to AppLog; every other lifecycle call reaches ZwSDK alone.
     */
    public void onResume(Activity activity) {
        Log.e("fenledor", "onResume");
        AppLog.onResume(activity);
        ZwSDK.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        Log.e("fenledor", "onPause");
        AppLog.onPause(activity);
        ZwSDK.getInstance().onPause();
    }

    public void onStop(Activity activity) {
        Log.e("fenledor", "onStop");
        ZwSDK.getInstance().onStop();
    }

    public void onDestroy(Activity activity) {
        Log.e("fenledor", "onDestroy");
        ZwSDK.getInstance().onDestroy();
    }

    public void onRestart(Activity activity) {
        Log.e("fenledor", "onRestart");
        ZwSDK.getInstance().onRestart();
    }

    public void onBackPressed() {
        Log.e("fenledor", "onBackPressed");
        ZwSDK.getInstance().onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("fenledor", "onConfigurationChanged");
        ZwSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * PermissionsUtils sees the result first, then ZwSDK gets the same arguments.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.e("fenledor", "onRequestPermissionResult");
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ZwSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        Log.e("fenledor", "onNewIntent");
        ZwSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("fenledor", "onActivityResult");
        ZwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("fenledor", "onWindowFocusChanged");
        ZwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * These are the SDK's own codes, not ActivityInfo constants; setScreenOrientation translates
     * them.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;//竖屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;//左横屏
    public static final int SCREEN_ORIENTATION_AUTO = 2;//自动横竖屏
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;//重力横屏
}
