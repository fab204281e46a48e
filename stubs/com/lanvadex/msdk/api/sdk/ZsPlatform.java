// Stand-in for the aggregator SDK's (com.lanvadex) platform base class, outside code.
// The project's com.lanvadex.msdk.ZongYou extends it.
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestManager;
import com.lanvadex.msdk.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel platform. The aggregator turns the game's calls into the platform's
 * *Paltform methods and keeps what it records itself (events, activity events, orders).
 * The constructor only stores; start() runs initPaltform once the subclass is built.
 */
public abstract class ZsPlatform {
    private static final String TAG = "ZsPlatform";

    protected Context context;
    protected InitBeanmayi init;
    protected RequestManager requestManager;
    protected boolean upingData25g;

    private TgPlatFormListener listener;
    private LoginInfomayi loginInfo;
    private int orderSeq;
    private String lastOrder;
    private HashMap<String, String> lastPayInfos;
    private final List<String> events = new ArrayList<String>();
    private HashMap<String, String> lastEventInfos;
    private final List<String> activityEvents = new ArrayList<String>();

    public ZsPlatform(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
        context = cxt;
        init = bean;
        listener = initListener;
        requestManager = new RequestManager();
    }

    protected abstract void initPaltform(TgPlatFormListener initListener, boolean mybuy);

    protected abstract void loginPaltform(RequestParams params, LoginInfomayi info, int type);

    protected abstract void payPaltform(RequestParams params, Context cxt, HashMap<String, String> goodsinfo,
                                        JSONObject puid_token);

    public abstract void changeAccount1(Context cxt);

    public abstract void exitGame(Context cxt);

    public abstract void tgpla_qq_members(HashMap<String, String> infos, TgQQvipListener tgQQvipListener);

    protected abstract void polling_judge();

    protected abstract void overTimePlatfromDeal();

    protected abstract void game_more_realname();

    protected abstract void game_more_realname_login(Bundle bundle, int state);

    /** Called by ZSwanCore right after construction. */
    public void start() {
        initPaltform(listener, false);
    }

    public void login(Activity activity) {
        loginInfo = new LoginInfomayi();
        RequestParams params = new RequestParams();
        params.put("type", "1");
        loginPaltform(params, loginInfo, 1);
    }

    public void changeAccount(Activity activity) {
        changeAccount1(activity);
        loginInfo = new LoginInfomayi();
        RequestParams params = new RequestParams();
        params.put("type", "2");
        loginPaltform(params, loginInfo, 2);
    }

    /**
     * Makes the aggregator's order for the game's goods and hands it to the platform as
     * {"order", "uid", "token"}.
     */
    public void pay(Activity activity, HashMap<String, String> goodsinfo) {
        orderSeq++;
        lastOrder = "ZS" + System.currentTimeMillis() + orderSeq;
        lastPayInfos = goodsinfo;
        RequestParams params = new RequestParams();
        params.put("gameOrder", goodsinfo.get("gameOrder"));
        params.put("money", goodsinfo.get("money"));
        params.put("order", lastOrder);
        JSONObject puidToken = new JSONObject();
        try {
            puidToken.put("order", lastOrder);
            puidToken.put("uid", loginInfo == null ? "" : loginInfo.getUid());
            puidToken.put("token", LoginInfomayi.zhognshangToken);
        } catch (JSONException e) {
            Log.e(TAG, "order json", e);
        }
        Log.d(TAG, "pay order " + lastOrder + " " + params);
        payPaltform(params, activity, goodsinfo, puidToken);
    }

    /**
     * Answer of the login check: {uid, token} go to LoginCallback for a login (type 1) and to
     * ChangeAccountCallback otherwise; an unreadable answer is a failure.
     */
    public void loginGetCallBack(String result, int type) {
        Bundle bundle = new Bundle();
        int code = 1;
        try {
            JSONObject obj = new JSONObject(result);
            bundle.putString("uid", obj.getString("uid"));
            bundle.putString("token", obj.getString("token"));
        } catch (JSONException e) {
            Log.e(TAG, "login answer unreadable: " + result);
            code = 2;
            bundle = new Bundle();
        }
        if (type == 1) {
            listener.LoginCallback(code, bundle);
        } else {
            listener.ChangeAccountCallback(code, bundle);
        }
    }

    /** Records the game event; the platform subclass passes on the ones it knows. */
    public void sendInfoAboutGame(String jiekoumingzi, HashMap<String, String> infos) {
        Log.d(TAG, "sendInfoAboutGame " + jiekoumingzi + " " + infos);
        events.add(jiekoumingzi);
        lastEventInfos = infos;
    }

    /** The aggregator ends its own login: the token is given up and cleared. */
    public void zhuxiao(Context cxt) {
        Log.d(TAG, "zhuxiao");
        requestManager.logout(LoginInfomayi.zhognshangToken, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                Log.d(TAG, "aggregator logout done");
            }

            @Override
            public void onRequestError(String errorMsg) {
                Log.d(TAG, "aggregator logout: " + errorMsg);
            }

            @Override
            public void onRequestTimeout(String timeoutMsg) {
                Log.d(TAG, "aggregator logout: " + timeoutMsg);
            }
        }, false);
        LoginInfomayi.zhognshangToken = "";
    }

    public void onStart() {
        recordActivityEvent("onStart");
    }

    public void onRestart() {
        recordActivityEvent("onRestart");
    }

    public void onResume() {
        recordActivityEvent("onResume");
    }

    public void onPause() {
        recordActivityEvent("onPause");
    }

    public void onStop() {
        recordActivityEvent("onStop");
    }

    public void onDestroy() {
        recordActivityEvent("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        recordActivityEvent("onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        recordActivityEvent("onRequestPermissionsResult");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        recordActivityEvent("onConfigurationChanged");
    }

    public void onNewIntent(Intent intent) {
        recordActivityEvent("onNewIntent");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        recordActivityEvent("onWindowFocusChanged");
    }

    private void recordActivityEvent(String name) {
        Log.d(TAG, name);
        activityEvents.add(name);
    }

    /** Names of the game events received, oldest first. */
    public List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public HashMap<String, String> getLastEventInfos() {
        return lastEventInfos;
    }

    /** Names of the activity events received, oldest first. */
    public List<String> getActivityEvents() {
        return new ArrayList<String>(activityEvents);
    }

    /** The aggregator order id of the last pay, null before any. */
    public String getLastOrder() {
        return lastOrder;
    }

    /** The game's goods info of the last pay, null before any. */
    public HashMap<String, String> getLastPayInfos() {
        return lastPayInfos;
    }
}
