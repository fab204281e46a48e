/*
 * Holds process-wide SDK state in a lazily created singleton and fans host callbacks out to
 * registered listeners. During attachBaseContext, zwOnAppAttachBaseContext loads plugin info,
 * reads the SDK, mark and meta-data bundles, and builds proxy application listeners by reflection.
 * Later application create, configuration and terminate calls go to those proxies. Activity
 * lifecycle calls go to the registered activity callbacks in registration order. A login result
 * reaches every SDK listener and, when the connect SDK reports status 2, is exchanged for a token
 * whose outcome is reported through onResult codes.
 */
package com.fenledor.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.fenledor.game.sdk.net.ZwProxyImplApi;
import com.fenledor.game.sdk.plugin.FenledorPay;
import com.fenledor.game.sdk.plugin.FenledorPush;
import com.fenledor.game.sdk.plugin.FenledorShare;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.game.sdk.verify.ZwTokenBean;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.ZwGetAccountUtil;

import java.util.ArrayList;
import java.util.List;

public class ZwSDK {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ZwSDK instance;
    /**
     * Loaded from the plugin factory in zwOnAppAttachBaseContext and null before that, so each
     * getter below returns a default while it is null.
     */
    private ZwSDKParams developInfo;
    /**
     * Meta-data bundle read during attach; its APP_PROXY_NAME entry lists the proxy application
     * classes to load.
     */
    private Bundle metaData;
    /**
     * Set only by onAuthResult from a successful auth reply, together with sdkUserName.
     */
    private String sdkUserID = null;
    private String sdkUserName = null;
    /**
     * Current token: replaced by onAuthResult or setZWToken, and cleared by setUserNull.
     */
    private ZwToken tokenData = null;
    /**
     * Bound to the main looper, so runnables posted through runOnMainThread run on the UI thread
     * whatever thread posts them.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Meta-data key whose value lists proxy class names; the same text also serves as the
     * separator between the names.
     */
    private static final String APP_PROXY_NAME = "ZW_APPLICATION_PROXY_NAME";
    private static final String DEFAULT_PKG_NAME = "com.fenledor.mobile";

    private Activity context;
    /**
     * Filled by setSDKListener without duplicates or null; onResult, onLoginResult and
     * onAuthResult notify in insertion order.
     */
    private List<ZwSDKListener> listeners = new ArrayList<>();
    private List<ZwActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Proxy application listeners built from meta-data; cleared and rebuilt on each
     * zwOnAppAttachBaseContext call.
     */
    private List<ZwApplicationListener> applicationListeners = new ArrayList<>(2);
    private Application application;
    /**
     * Mark parameters; when they hold ad_mark, getMarkID returns that value without asking the
     * channel library.
     */
    private ZwMarkParams markInfo;

    private ZwSDK() {
    }

    public static ZwSDK getInstance() {
        if (instance == null) {
            instance = new ZwSDK();
        }
        return instance;
    }

    public ZwSDKParams getSdkParams() {
        return developInfo;
    }

    public Bundle getBundle() {
        return metaData;
    }

    public void setZWToken(ZwToken token) {
        this.tokenData = token;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getUserName() {
        return sdkUserName;
    }

    public ZwToken getZWToken() {
        return tokenData;
    }

    /**
     * Clears only the token; sdkUserID and sdkUserName keep their last values.
     */
    public void setUserNull() {
        this.tokenData = null;
    }

    /**
     * Init reply stored by setInitData; null until it is set.
     */
    private InitBean data;

    public void setInitData(InitBean data) {
        this.data = data;
    }

    public InitBean getInitData() {
        return data;
    }

    /**
     * Returns ZW_Sub_Channel, or an empty string when the parameters are not loaded or the key is
     * absent.
     */
    public String getSubChannel() {
        if (null != developInfo) {
            return developInfo.contains("ZW_Sub_Channel") ? developInfo.getString("ZW_Sub_Channel") : "";
        }
        return "";
    }

    /**
     * Returns ZW_Channel, or 0 when the parameters are not loaded or the key is absent.
     */
    public int getCurrChannel() {
        if (null != developInfo) {
            return developInfo.contains("ZW_Channel") ? developInfo.getInt("ZW_Channel") : 0;
        }
        return 0;
    }

    /**
     * Prefers the ad_mark mark parameter; otherwise asks HumeSDK for the channel of the installed
     * package and returns "official" when that is null or empty.
     */
    public String getMarkID(Context context) {
        if (markInfo != null && markInfo.contains("ad_mark"))
            return markInfo.getString("ad_mark");
        else
        {
            String channel = HumeSDK.getChannel(context);
            Log.e("zongwantt", "channel = " + channel);
            return channel == null || TextUtils.isEmpty(channel) ? "official" : channel;
        }
    }

    /**
     * True only when ZW_ANALYTICS is present and equals "true" ignoring case: "TRUE" enables it,
     * while "yes" or a missing key does not.
     */
    public boolean isUseAnalytics() {
        if (null != developInfo)
            if (developInfo.contains("ZW_ANALYTICS")) {
                String use = developInfo.getString("ZW_ANALYTICS");
                return "true".equalsIgnoreCase(use);
            }
        return false;
    }

    /**
     * Auth counts as enabled whenever ZW_AUTH_URL is present, whatever its value.
     */
    public boolean isAuth() {
        return getAuthURL() != null;
    }

    public String getAuthURL() {
        if (null != developInfo) {
            if (developInfo.contains("ZW_AUTH_URL")) {
                return developInfo.getString("ZW_AUTH_URL");
            }
        }
        return null;
    }

    public String getSDKVersionCode() {
        if (null != developInfo) {
            return developInfo.contains("ZW_SDK_VERSION_CODE") ? developInfo.getString("ZW_SDK_VERSION_CODE") : "";
        }
        return "";
    }

    /**
     * Ignores null and already registered listeners, so adding the same listener twice still
     * notifies it only once.
     */
    public void setSDKListener(ZwSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Applies the same null and duplicate filtering as setSDKListener.
     */
    public void setActivityCallback(ZwActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            this.activityCallbacks.add(callback);
        }

    }

    public Application getApplication() {
        return application;
    }

    /**
     * Reaches only proxies built by zwOnAppAttachBaseContext; if that has not run, the list is
     * empty and nothing is forwarded.
     */
    public void zwOnAppcreate(Application application) {
        this.application = application;
        for (ZwApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * Clears old proxies first, so a repeated attach does not register them twice. Plugin info is
     * loaded before the params, mark and meta-data are read from the factory. Example: the value
     * "AZW_APPLICATION_PROXY_NAMEB" splits into "A" and "B". A value that starts with the
     * separator yields an empty first element, which the isEmpty check skips.
     */
    public void zwOnAppAttachBaseContext(ZwApplication application, Context context) {
        this.application = application;
        applicationListeners.clear();
        ZwPluginFactory.getInstance().loadPluginInfo(context);
        developInfo = ZwPluginFactory.getInstance().getSDKParams(context);
        markInfo = ZwPluginFactory.getInstance().getMarkParams(context);
        metaData = ZwPluginFactory.getInstance().getMetaData(context);
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String[] proxyApps = metaData.getString(APP_PROXY_NAME).split(APP_PROXY_NAME);
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    Log.d("ZwSDK", "add a new application listener:" + proxy);
                    // The result is null when the class cannot be loaded or instantiated; such a
                    // proxy is left out.
                    ZwApplicationListener listener = newApplicationInstance(application, proxy);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }
    }

    /**
     * Forwards to each proxy in the order the proxies were loaded; onTerminate below does the
     * same.
     */
    public void zwOnAppConfigurationChanged(ZwApplication zwApplication, Configuration newConfig) {
        for (ZwApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    public void zwOnTerminate() {
        for (ZwApplicationListener lis : applicationListeners) {
            lis.onProxyTerminate();
        }
    }

    /**
     * Resolves the class name and creates it through its no-argument constructor. Returns null for
     * a null or empty name, or when the class cannot be found, instantiated or accessed.
     */
    private ZwApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        if (null != proxyAppName && !ZwSDKTools.isNullOrEmpty(proxyAppName)) {
            // 以 "." 开头的类名相对于默认包名
            String className = proxyAppName;
            if (proxyAppName.startsWith(".")) {
                // For example ".MyApp" becomes "com.fenledor.mobile.MyApp".
                className = DEFAULT_PKG_NAME + proxyAppName;
            }
            try {
                Class<?> clazz = Class.forName(className);
                return (ZwApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the activity, then initialises the push, user, pay and share plugins in that order.
     * If one throws, the later ones are not initialised and no error reaches the caller.
     */
    public void init(Activity context) {
        this.context = context;
        try {
            FenledorPush.getInstance().init();
            FenledorUser.getInstance().init();
            FenledorPay.getInstance().init();
            FenledorShare.getInstance().init();
        } catch (Exception e) {
        }

    }

    /**
     * The handler is created with the object, so posting goes through it; runOnUiThread on the
     * stored activity is used only when the handler is null.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return this.context;
    }

    /**
     * Sends a result code to each listener; auth in this class reports 39 for a new user, 4 for an
     * existing user and 5 for failure.
     */
    public void onResult(int code, String msg) {
        for (ZwSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Listeners see the raw login result first; it is sent on for server auth only when the
     * connect SDK reports status 2.
     */
    public void onLoginResult(String result) {
        for (ZwSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }

        if (ZwConnectSDK.getInstance().getStatus() == 2) {
            auth(result);
        }

    }

    /**
     * Caches the user id, name and token before notifying, so a listener that calls getSDKUserID
     * or getZWToken inside onAuthResult sees the new values.
     */
    private void onAuthResult(ZwToken token) {
        sdkUserID = String.valueOf(token.getUserID());
        sdkUserName = token.getUsername();
        tokenData = token;
        for (ZwSDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }

    /**
     * This method and each lifecycle method below forward the call to every registered activity
     * callback in registration order.
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }


    public void onStop() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (ZwActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Posts the login result to the auth endpoint. A reply with code 200 stores the token, then
     * reports 39 with the user id for a new user (is_newuser 1) and saves that user's name and
     * password, or reports 4 for an existing user. Any other code, or a failed request, reports 5
     * with a null message.
     */
    private void auth(String result) {
        ZwProxyImplApi.zwAuth(result, new ZwHttpCallback<ZwTokenBean>() {
            @Override
            public void onSuccess(ZwTokenBean data) {
                if (data.code == 200) {
                    ZwSDK.this.onAuthResult(data.data);
                    if (data.getData().getIs_newuser() == 1) {
                        ZwSDK.getInstance().onResult(39, data.getData().getUserID() + "");
                        ZwGetAccountUtil.saveLoginInfo(ZwSDK.this.getContext(), data.getData().getUsername(), data.getData().getPassword());
                    } else {
                        ZwSDK.getInstance().onResult(4, data.getData().getUserID() + "");
                    }
                } else {
                    ZwSDK.getInstance().onResult(5, null);
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwSDK.getInstance().onResult(5, null);
            }
        });
    }
}
