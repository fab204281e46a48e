/*
 * Holds the SDK's session state and carries out logout, exit, extra-data upload and payment for
 * the game. A lazily created singleton keeps the last pay params, the last order returned by the
 * server and the last submitted extra data, and exposes them through getters. Payment runs in two
 * steps: an order request through PayImplApi, then, on code 200, either the web pay activity or
 * FenledorPay. Code 400 opens ZwSelectLoginActivity in "card" mode instead. Results reach the game
 * as ZwSDK.onResult codes, and initAppInfo and setScreenOrientation write static fields of
 * ZwBaseInfo that the rest of the SDK reads.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorPay;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.entity.ZwOrderBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwControlCenter {

    /**
     * Set only when an order request returns code 200, so it holds the last successful order and
     * keeps it when a later request fails; null until the first success.
     */
    private ZwOrder order;

    /**
     * Last data passed to submitExtraData, kept whether or not the upload succeeds.
     */
    private ZwUserExtraData extraData;

    /**
     * Params of the most recent pay call, set before the order request returns, so it can describe
     * a payment whose order was never created.
     */
    private ZwPayParams payParams;

    /**
     * Creates the instance on first use; every caller then shares the order, params and extra data
     * held in it.
     */
    public static ZwControlCenter getInstance() {
        if (instance == null) {
            instance = new ZwControlCenter();
        }
        return instance;
    }

    public ZwOrder getOrder() {
        return order;
    }

    public ZwPayParams getPayParams() {
        return payParams;
    }

    public ZwUserExtraData getUserExtraData() {
        return extraData;
    }

    private static ZwControlCenter instance;

    /**
     * The user token is cleared and the float view removed before result 8 is sent, so the game
     * sees a logged-out state when it handles the callback. Clearing "fenledor_auto_login" makes
     * the next login use the "command" screen.
     */
    public void sdkLogout(Activity activity) {
        setUserInfoNull();
        ZwLoginControl.getInstance().stopFloatView();
        ZwUtils.setSharePreferences(activity, "fenledor_auto_login", false);
        ZwSDK.getInstance().onResult(8, "logout success");
        // Removes pending callbacks of the shared handler thread that startFloatViewService starts
        // with the user's check_ts value, so no timed check runs after logout.
        HandlerThreadUtils.getInstance().removeCallbacks();
    }

    /**
     * Only reports code 36; it does not finish the activity or clear the user session.
     */
    public void sdkExit(Activity activity) {
        ZwSDK.getInstance().onResult(36, "exit success");
    }

    /**
     * Copies the context, game id, package, partner id and ad mark into ZwBaseInfo statics; the
     * customer-service URLs in ZwLoginControl and ZwPlatform are built from these, so this must
     * run before them.
     */
    public void initAppInfo(ZwAppInfo appInfo) {
        ZwBaseInfo.gContext = appInfo.getCtx();
        ZwBaseInfo.gGame_id = appInfo.getGame_id();
        ZwBaseInfo.gGame_pkg = appInfo.getGame_pkg();
        ZwBaseInfo.gPartner_id = appInfo.getPartner_id();
        ZwBaseInfo.gAd_mark = appInfo.getAd_mark();
    }

    // maps the SDK orientation code to an Android screen orientation value
    public void setScreenOrientation(int orientation) {
        // Codes 0, 1 and 3 map to Android's portrait, landscape and sensor landscape; any other
        // code, including 2, keeps the sensor-driven value.
        int realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;// 默认自动
        switch (orientation) {
            case ZwPlatform.SCREEN_ORIENTATION_PORTRAIT:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }
        // The value is only stored; no activity's orientation is changed here.
        ZwBaseInfo.screenOrientation = realOrientation;
    }

    /**
     * Stores data and reports code 42 before the upload starts, so the game gets the callback
     * whatever the server answers; a failure is ignored and a success only logs the response code.
     */
    public void submitExtraData(ZwUserExtraData data) {
        extraData = data;
        ZwSDK.getInstance().onResult(42, "sdk submitExtraData");
        LoginImplAPI.submitExtraData(data, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Log.d("TAG", "code: " + response.getCode());
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * A price of 0 returns with a toast before payParams is touched or the loading dialog appears.
     * Otherwise the dialog stays up until the order callback, which closes it on both the success
     * and the failure path.
     */
    public void sdkPay(final Activity activity, final ZwPayParams params) {
        if (params.getPrice() == 0) {
            ToastUtil.showShort(activity, "参数有误，请检查参数！");
            return;
        }
        payParams = params;
        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getOrder(activity, params, new ZwHttpCallback<ZwOrderBean>() {
            @Override
            public void onSuccess(ZwOrderBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Code 200 stores the order and copies its id into params before startWebPay, so the web
                // pay screen can read both through getOrder and getPayParams.
                if (data.getCode() == 200) {
                    order = data.data;
                    params.setOrderID(data.data.getOrderid());
                    ZwSDK.getInstance().onResult(41, "get order success");
                    startWebPay(activity);
                }else if(data.getCode()==400){
                    ToastUtil.showLong(activity,data.getMessage());
                    Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                    intent.putExtra("loginType", "card");
                    activity.startActivity(intent);
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                } else {
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                    ToastUtil.showLong(activity, data.getMessage());
                }
            }

            // A request failure only closes the dialog and toasts; no result code reaches the game
            // on this path.
            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(activity, msg);
            }
        });
    }

    /**
     * Same flow as sdkPay but through getAuthOrder and without the zero-price check; a 200 reply
     * also copies the order's ext value into params and picks the payment route by the order's pay
     * type.
     */
    public void sdkAuthPay(final Activity activity, final ZwPayParams params) {
        payParams = params;
        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getAuthOrder(activity, params, new ZwHttpCallback<ZwOrderBean>() {
            @Override
            public void onSuccess(ZwOrderBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    order = data.data;
                    params.setOrderID(data.data.getOrderid());
                    params.setExtension(data.data.getExt());
                    ZwSDK.getInstance().onResult(41, "get auth order success");
                    // Pay type 1 hands params, now carrying the order id and ext value, to
                    // FenledorPay; any other type opens the web pay screen.
                    if (data.data.getPayType() == 1) {
                        FenledorPay.getInstance().pay(params);
                    } else {
                        startWebPay(activity);
                    }
                } else if(data.getCode()==400){
                    ToastUtil.showLong(activity,data.getMessage());
                    Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                    intent.putExtra("loginType", "card");
                    activity.startActivity(intent);
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                }else {
                    ToastUtil.showLong(activity,data.getMessage());
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                }

            }

            // As in sdkPay, a request failure reports nothing to the game.
            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(activity, msg);
            }
        });
    }

    /**
     * The intent carries no extras; both pay flows call this only after code 200 has set order and
     * the order id in payParams.
     */
    public void startWebPay(Activity activity) {
        Intent intent = new Intent(activity, ZwWebPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reads the boolean stored under "fenledor_activate" through ZwUtils.
     */
    public boolean isActive(Context context) {
        return ZwUtils.getStringKeyForBoolValue(context, "fenledor_activate");
    }

    /**
     * Clears each field of the existing token object in place, then lets ZwSDK drop its user; with
     * no token nothing happens, so a second logout skips this step.
     */
    private void setUserInfoNull() {
        if (ZwSDK.getInstance().getZWToken() != null) {
            ZwSDK.getInstance().getZWToken().setExtension(null);
            ZwSDK.getInstance().getZWToken().setSdkUserID(null);
            ZwSDK.getInstance().getZWToken().setSdkUsername(null);
            ZwSDK.getInstance().getZWToken().setToken(null);
            ZwSDK.getInstance().getZWToken().setSuc(false);
            ZwSDK.getInstance().getZWToken().setUserID(0);
            ZwSDK.getInstance().getZWToken().setUsername(null);

            ZwSDK.getInstance().setUserNull();
        }
    }


    public void queryAntiAddiction(Activity activity) {

    }
}
