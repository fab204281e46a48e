/*
 * Bridges the game SDK's result events to the AppLog attribution SDK and to the log endpoint.
 * initSDK reads the app id, name and channel from manifest meta-data, starts AppLog and installs a
 * ZwSDK listener. From then on, payment, registration and extra-data results become
 * GameReportHelper events, and payment and registration are also mirrored to LogAPI.log as a JSON
 * summary. The three meta-data fields are shared state that encodeLogResult reads, so initSDK has
 * to run before any event is reported.
 */
package com.fenledor.mobile.toutiao;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListenerAdapter;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.ZwUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoSDK {
    private String TAG = "toutiaosdk";
    private static ToutiaoSDK instance;
    private String APPID,APPName,Channel;


    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ToutiaoSDK getInstance() {
        if (instance == null) {
            instance = new ToutiaoSDK();
        }

        return instance;
    }

    /**
     * getParams must run first because init passes APPID and Channel to InitConfig.
     */
    public void initSDK(Context context) {
        getParams(context);
        init(context);
    }

    private void getParams(Context context) {
        APPID = ZwSDKTools.getMetaData(context, "TOUTIAO_APP_ID");
        APPName = ZwUtils.getStringFromMetaData(context, "TOUTIAO_APP_NAME");
        Channel = ZwUtils.getStringFromMetaData(context, "TOUTIAO_CHANNEL");
        Log.d("fenledor", "APPID: " + APPID);
        Log.d("fenledor", "APPName: " + APPName);
        Log.d("fenledor", "Channel: " + Channel);
    }

    private void init(Context context) {
        InitConfig config = new InitConfig( APPID, Channel);
        //设置上报URI地址
        config.setUriConfig(0);
        //设置日志输出
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.d(TAG, s, throwable);
            }
        });
        config.setEnablePlay(true);
        //开始初始化
        AppLog.init(context, config);

        Log.d("fenledor","toutiao sdk init");

        // Each handled code maps to one report. The payment and extra-data cases fetch their data
        // from ZwControlCenter when the callback runs, while the registration case takes the user
        // id from msg. Any other code is ignored.
        ZwSDK.getInstance().setSDKListener(new ZwSDKListenerAdapter(){
            @Override
            public void onResult(int code, String msg) {
                switch (code){
                    case 10: {
                        Log.d("fenledor","pay success");
                        ZwPayParams order = ZwControlCenter.getInstance().getPayParams();
                        purchase(order, true);
                        Log.d("fenledor","toutiao pay report success");
                    }
                    break;
                    case 39: {
                        Log.d("fenledor","register success");

                        // msg is passed as the uid and the method is fixed, so the posted log type
                        // is "ttsdklog_register" with order "0" and price 0.
                        setRegister("register", msg, true);
                        Log.d("fenledor","toutiao register report success");
                    }
                    break;
                    case 42: {

                        Log.d("fenledor","extra data");
                        ZwUserExtraData data = ZwControlCenter.getInstance().getUserExtraData();
                        setUpdateLevel(data);
                        Log.d("fenledor","toutiao extra data report success");
                    }
                    break;
                    default:

                        break;
                }
            }

        });
    }

    /**
     * 注册归因统计
     *
     * @param method  注册方式
     * @param uid     用户ID
     * @param success 是否注册成功
     */
    private void setRegister(String method, String uid, boolean success) {
        Log.d("fenledor","setRegister");
        Log.d("fenledor","method: " + method);
        Log.d("fenledor","uid: " + uid);
        // 上报注册信息
        GameReportHelper.onEventRegister(method, true);
        // 同步上报到日志接口
        LogAPI.log(ZwSDK.getInstance().getContext(), uid,
                encodeLogResult(success, method, "0", 0), method, new ZwHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        Log.d("TAG", "code: " + data.getCode());
                    }

                    // A failed post is dropped without logging or retry.
                    @Override
                    public void onFailed(String msg) {

                    }
                });
    }

    /**
     * 付费归因统计
     */
    private void purchase(ZwPayParams order, boolean success) {
        Log.d("fenledor","purchase: " + success);
        // The price is cast to int for both reports, so a fractional amount such as 6.9 is sent as
        // 6.
        Log.d("fenledor","price: " + (int) order.getPrice());
        // 上报付费信息
        GameReportHelper.onEventPurchase(null, null, null, 1,
                null, "\u00a5", success, (int) order.getPrice());
        // 同步上报到日志接口
        // The SDK's own login screens set gUser; a channel login leaves it null and its auth stores the id.
        LogAPI.log(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser != null ? ZwBaseInfo.gUser.getUser_id() : ZwSDK.getInstance().getSDKUserID(),
                encodeLogResult(success, "pay", order.getOrderID(), (int) order.getPrice()), "pay", new ZwHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        Log.d("TAG", "code: " + data.getCode());
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                });
    }

    /**
     * 角色等级归因统计
     */
    private void setUpdateLevel(ZwUserExtraData extraData) {
        Log.d("fenledor","setUpdateLevel");
        // A null extraData reports nothing, and data types other than createrole and levelup are
        // ignored.
        if (extraData != null) {
            // getDataType must not return null here, or equals throws.
            if (extraData.getDataType().equals("createrole")) {
                Log.d("fenledor","create_gamerole");
                // 上报创建角色
                GameReportHelper.onEventCreateGameRole("create_gamerole");
            } else if (extraData.getDataType().equals("levelup")) {
                Log.d("fenledor","level_gamerole");
                // The role level arrives as a string and must be a decimal integer; anything else
                // makes parseInt throw NumberFormatException out of the listener.
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(extraData.getRoleLevel()));
            }
        }
    }

    /**
     * Builds the JSON sent as log_data from the meta-data fields set by getParams plus the event
     * details. For example, (true, "pay", "A1", 6) gives isSuccess true, type pay, order A1 and
     * price 6 next to appid, appName and channel. A null value, such as an absent meta-data entry,
     * leaves its key out, because JSONObject.put removes the mapping for null.
     */
    private String encodeLogResult(boolean isSuccess, String type, String order, int price){
        JSONObject object = new JSONObject();
        try {
            object.put("appid", APPID);
            object.put("appName", APPName);
            object.put("channel", Channel);
            object.put("isSuccess", isSuccess);
            object.put("type", type);
            object.put("order", order);
            object.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }


}
