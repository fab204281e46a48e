/*
 * Connects the game to the Fenledor SDK through one shared instance. initSDK records the activity,
 * builds app info, on Android 10 and later gathers and caches a device id, then sends the init
 * request. Results come back as numeric codes through ZwSDK.onResult into sdkListener, which
 * relays them to the game's ZwInitListener on the main thread. Login, logout, anti-addiction
 * queries, role data, exit and pay each pick a path with isFenledor, using ZwControlCenter or
 * ZwLoginControl for Fenledor partners and FenledorUser or sdkAuthPay otherwise. For other
 * partners, login first asks the server for a status, which onLoginResult later checks.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListener;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.bean.SwitchLoginBean;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.utils.AppIdsUpdater;
import com.fenledor.mobile.utils.MiitHelper;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.mobile.utils.Zwsp;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ZwConnectSDK {

    /**
     * Created lazily by getInstance; later calls return the same object.
     */
    private static ZwConnectSDK mInstance;
    /**
     * Activation flag sent with the init request: it starts at 0 and init sets it to 1 when
     * ZwControlCenter reports the app as not active.
     */
    private int install;
    /**
     * The game's callback, stored by initSDK only when non-null; sdkListener calls it for every
     * result it relays.
     */
    private ZwInitListener listener;

    /**
     * Login flow status from the last switchLogin reply with code 200; it stays 0 until such a
     * reply arrives, and onLoginResult accepts token data for non-Fenledor partners only when it
     * is 1.
     */
    private int status;

    public static ZwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ZwConnectSDK();
        }

        return mInstance;
    }

    /**
     * The activity passed to the last initSDK call, returned by getActivity.
     */
    private Activity activity;
    public Activity getActivity() {
        return activity;
    }

    /**
     * setAppInfo runs before the listener check and starts the device-id lookup and init request;
     * ZwSDK gets sdkListener and its init and onCreate calls only when a listener is given.
     */
    public void initSDK(Activity activity, ZwInitListener listener) {
        Log.e("fenledor","研发 initSDK");
        Log.e("fenledor","activity ： "+activity);
        this.activity=activity;
        this.setAppInfo(activity);
        if (listener == null) {
            Log.d("fenledor", "ZwInitListener must be not null.");
        } else {
            this.listener = listener;

            ZwSDK.getInstance().setSDKListener(sdkListener);
            ZwSDK.getInstance().init(activity);
            ZwSDK.getInstance().onCreate();
        }

    }

    public void loginSDK(Activity activity) {
        // The activity becomes ZwSDK's context before either login flow starts.
        ZwSDK.getInstance().setContext(activity);
        // Non-Fenledor partners first ask the server which login flow to use.
        if(!isFenledor()){
            switchLogin(activity);
        }else{

            ZwLoginControl.getInstance().sdkLogin(activity);
        }
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {

        // Logout, like the other routed calls below, runs on the main thread; non-Fenledor
        // partners log out through FenledorUser, Fenledor partners through ZwControlCenter.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!isFenledor()){
                    FenledorUser.getInstance().logout();
                }else{
                    ZwControlCenter.getInstance().sdkLogout(activity);
                }
            }
        });



    }

    /**
     * queryAntiAddiction
     *
     * @param activity
     */
    public void queryAntiAddiction(Activity activity) {

        // Non-Fenledor partners call FenledorUser.queryProducts here; Fenledor partners get
        // ZwControlCenter's anti-addiction query.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!isFenledor()){
                    FenledorUser.getInstance().queryProducts();
                }else{
                    ZwControlCenter.getInstance().queryAntiAddiction(activity);
                }
            }
        });


    }

    /**
     * Role
     *
     * @param information
     */
    public void submitExtraData(final ZwUserExtraData information) {

        // The role data goes unchanged to FenledorUser or ZwControlCenter on the main thread.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!isFenledor()){
                    FenledorUser.getInstance().submitExtraData(information);
                }else{
                    ZwControlCenter.getInstance().submitExtraData(information);
                }
            }
        });


    }

    /**
     * exit
     *
     * @param activity
     */
    public void exitSDK(Activity activity) {
        Log.e("fenledor","研发 exit");
        // A result code 36 reaching sdkListener is what calls the game's onExitSDK.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!isFenledor()){
                    Log.e("fenledor","渠道 exit");
                    FenledorUser.getInstance().exit();
                }else{
                    ZwControlCenter.getInstance().sdkExit(activity);
                }
            }
        });


    }

    /**
     * 支付
     *
     * @param activity
     * @param payParams
     */
    public void pay(Activity activity,ZwPayParams payParams) {

        // The context is set before the payment is posted to the main thread.
        ZwSDK.getInstance().setContext(activity);

        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Non-Fenledor partners go through sdkAuthPay; Fenledor partners use sdkPay.
                if(!isFenledor()){
                    ZwControlCenter.getInstance().sdkAuthPay(activity,payParams);
                }else{
                    ZwControlCenter.getInstance().sdkPay(activity,payParams);
                }
            }
        });



    }

    /**
     * Receives the results the SDK reports and translates them for the game. onResult maps codes
     * to listener calls on the main thread; login success arrives separately through onLoginResult
     * or onAuthResult as code 4 with a ZwToken.
     */
    private ZwSDKListener sdkListener = new ZwSDKListener() {

        @Override
        public void onResult(final int code, final String msg) {

            ZwSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Codes without a case, such as 4, are dropped here. Example: initGame's
                    // code-200 reply leads to onResult(1, "fenledor sdk init success"), which
                    // calls listener.onInitResult(1, that message); code 5 passes a null token.
                    switch (code) {
                        // 初始化成功
                        case 1:
                            listener.onInitResult(1, msg);
                            break;
                        //初始化失败
                        case 2:
                            listener.onInitResult(2, msg);
                            break;
                        //登录失败
                        case 5:
                            listener.onLoginResult(5, null);
                            break;
                        //登出
                        case 8:
                            listener.onLogout();
                            break;
                        //支付成功
                        case 10:
                            listener.onPayResult(10, msg);
                            break;
                        //支付失败
                        case 11:
                            listener.onPayResult(11, msg);
                            break;
                        case 36:
                            // Exit passes code 36 and no message to the game.
                            listener.onExitSDK(36,null);
                        default:
                            break;
                    }
                }
            });

        }

        @Override
        public void onLoginResult(String data) {
            // Runs only for Fenledor partners, or when the switch-login status is 1.
            if(isFenledor()||getStatus()==1){
                // All four fields must parse before the token is stored on ZwSDK and code 4
                // reaches the game; uid is read as a long, the others as strings.
                ZwToken zwToken = new ZwToken();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    zwToken.setUserID(jsonObject.getLong("uid"));
                    zwToken.setUsername(jsonObject.getString("user_name"));
                    zwToken.setToken(jsonObject.getString("access_token"));
                    zwToken.setSdkToken(jsonObject.getString("sdk_token"));
                    ZwSDK.getInstance().setZWToken(zwToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Login data that doesn't parse whole is a failed login.
                    ZwSDK.getInstance().onResult(5, "fenledor login data error");
                    return;
                }

                // Reached only after setZWToken, so ZwSDK holds the same token the game receives.
                listener.onLoginResult(4, zwToken);
            }



        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onAuthResult(ZwToken data) {
            Log.d("fenledor", "suc: " + data.isSuc());
            // A token that reports no success becomes login failure code 5 with no token;
            // otherwise the token goes to the game as code 4.
            if (!data.isSuc()) {
                listener.onLoginResult(5, null);
            } else {

                listener.onLoginResult(4, data);
            }
        }
    };

    /**
     * set App info
     *
     * @param activity
     */
    private void setAppInfo(final Activity activity) {
        // The game package comes from the zw_game_pkg meta-data and, when that is empty, from
        // ZwSDK's sub-channel.
        String pkg = ZwUtils.getStringFromMetaData(activity, "zw_game_pkg");
        ZwAppInfo appInfo = new ZwAppInfo();
        appInfo.setCtx(activity);
        appInfo.setGame_id(ZwSDKTools.getMetaData(activity, "zw_game_id"));

        if (TextUtils.isEmpty(pkg)) {
            pkg = ZwSDK.getInstance().getSubChannel();
        }
        appInfo.setGame_pkg(pkg);
        appInfo.setPartner_id(ZwSDKTools.getMetaData(activity, "zw_partner_id"));
        //获取广告标识信息
        appInfo.setAd_mark(ZwSDK.getInstance().getMarkID(activity));
        // App info is handed to ZwControlCenter before any device-id work or the init request
        // begins.
        ZwControlCenter.getInstance().initAppInfo(appInfo);
        // API level 29 is Android 10; from there the init request waits for MiitHelper's device-id
        // callback, while older versions call init at once.
        if (Build.VERSION.SDK_INT >= 29) {

            final MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid,String VAID,String AAID  ) {
                    Log.e("fenledor","oaid: "+oaid);
                    Log.e("fenledor","VAID: "+VAID);
                    Log.e("fenledor","AAID: "+AAID);
                    // An empty OAID is only reported to the server through crashNotGetOAIDLog;
                    // nothing is cached.
                    if (!TextUtils.isEmpty(oaid)) {

                        // The cache is keyed by the game package plus a fixed suffix, entry
                        // "oaid", read with default "_default_"; only while it still holds that
                        // default is anything written, so the first stored id is kept on later
                        // launches and just logged.
                        if (Zwsp.GetString(activity, ZwBaseInfo.gGame_pkg+"fenledor_device_id_cache", "oaid").equals("_default_")) {
                            // An all-zero OAID, dashed here and undashed in the next branch, is
                            // not cached; an id taken from MediaDrm's deviceUniqueId property is
                            // cached in its place.
                            if(oaid.equals("00000000-0000-0000-0000-000000000000")){
                                Log.e("fenledor","HUAWEI要生成UUID");
                                // Built from the two fixed longs as they stand; it selects the DRM
                                // scheme MediaDrm opens.
                                UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

                                try {
                                    MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
                                    byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
                                    wvDrm.close();
                                    // The first eight bytes become the UUID's high half and the
                                    // next eight its low half; with the "zw" prefix, the cached
                                    // value is two letters plus the 36-character UUID string.
                                    ByteBuffer buffer = ByteBuffer.wrap(wideVineId);
                                    long widevineIdMsb = buffer.getLong();
                                    long widevineIdLsb = buffer.getLong();
                                    UUID uuid = new UUID(widevineIdMsb, widevineIdLsb);
                                    String uuidStr = "zw"+uuid.toString();
                                    Log.e("fenledor","uuid："+uuidStr);
                                    // 缓存UUID
                                    if (Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg+"fenledor_device_id_cache", "oaid", uuidStr)) {
                                        Log.e("fenledor","缓存生成的UUID 成功");
                                    } else {
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse userInfo) {
                                                Log.e("fenledor","code"+userInfo.getCode());

                                            }

                                            @Override
                                            public void onFailed(String error) {
                                                Log.e("fenledor","code"+error);
                                            }
                                        });
                                    }
                                } catch (UnsupportedSchemeException e) {
                                    e.printStackTrace();

                                }


                            }
                            else if(oaid.equals("00000000000000000000000000000000")){//meizu
                                Log.e("fenledor","MEiZU要生成UUID");
                                UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

                                try {
                                    MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
                                    byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
                                    wvDrm.close();
                                    ByteBuffer buffer = ByteBuffer.wrap(wideVineId);
                                    long widevineIdMsb = buffer.getLong();
                                    long widevineIdLsb = buffer.getLong();
                                    UUID uuid = new UUID(widevineIdMsb, widevineIdLsb);
                                    String uuidStr = "zw"+uuid.toString();
                                    Log.e("fenledor","uuid："+uuidStr);
                                    // 缓存UUID
                                    if (Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg+"fenledor_device_id_cache", "oaid", uuidStr)) {
                                        Log.e("fenledor","缓存生成的UUID 成功");
                                    } else {
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse userInfo) {
                                                Log.e("fenledor","code"+userInfo.getCode());

                                            }

                                            @Override
                                            public void onFailed(String error) {
                                                Log.e("fenledor","code"+error);
                                            }
                                        });
                                    }
                                } catch (UnsupportedSchemeException e) {
                                    e.printStackTrace();

                                }

                            }
                            else {
                                // 缓存OAID
                                if (Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg+"fenledor_device_id_cache", "oaid", oaid)) {
                                    Log.e("fenledor","缓存OAID 成功");
                                } else {
                                    InitAPI.crashCacheOAIDLog(activity, "oaid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse userInfo) {
                                            Log.e("fenledor","code"+userInfo.getCode());

                                        }

                                        @Override
                                        public void onFailed(String error) {
                                            Log.e("fenledor","code"+error);
                                        }
                                    });
                                }
                            }
                        } else {
                            Log.e("fenledor","缓存oaid/uuid："+Zwsp.GetString(activity, ZwBaseInfo.gGame_pkg+"fenledor_device_id_cache", "oaid"));
                        }
                    } else {

                        InitAPI.crashNotGetOAIDLog(activity, "oaid can't get："+oaid, new ZwHttpCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse userInfo) {
                                Log.e("fenledor","code"+userInfo.getCode());

                            }

                            @Override
                            public void onFailed(String error) {
                                Log.e("fenledor","code"+error);
                            }
                        });
                    }

                    // Runs after the cache step, including when the OAID was empty or its write
                    // failed.
                    init(activity);
                }

                @Override
                public void onFailed(int errorCode) {

                    // A failed lookup is reported with its error code, then init proceeds with
                    // nothing cached.
                    InitAPI.crashOAIDLog(activity, "oaid get failed："+errorCode, new ZwHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse userInfo) {
                             Log.e("fenledor","code"+userInfo.getCode());

                        }

                        @Override
                        public void onFailed(String error) {
                            Log.e("fenledor","code"+error);
                        }
                    });
                    init(activity);
                }
            });
            // Starts the lookup; on this path init happens only inside the callbacks above.
            miitHelper.getDeviceIds(activity);

        } else {
            init(activity);
        }

    }


    //是否走 输方SDK
    public boolean isFenledor() {

        // An empty partner id is replaced by "162" in ZwBaseInfo itself, so an unset partner takes
        // the Fenledor flow and later readers see "162". Example: "" becomes "162" and returns
        // true; "170" returns false.
        if(TextUtils.isEmpty(ZwBaseInfo.gPartner_id)){
            ZwBaseInfo.gPartner_id = "162";
        }
        // Only partners 168 and 162 use the Fenledor flow.
        return ZwBaseInfo.gPartner_id.equals("168")||ZwBaseInfo.gPartner_id.equals("162");
    }

    /**
     * SDK init
     *
     * @param activity
     */
    public void init(Activity activity) {

        // 激活参数
        if (!ZwControlCenter.getInstance().isActive(activity)) {
            install = 1;
        }

        initGame(activity);

    }

    private void initGame(final Activity activity) {
        // Only a reply with code 200 counts as success: its data goes to ZwSDK, the
        // fenledor_activate preference is set to true, and code 1 is reported. Any other code, or
        // a request failure, reports code 2.
        InitAPI.initSDK(activity, install, new ZwHttpCallback<InitBean>() {
            @Override
            public void onSuccess(InitBean initInfo) {
                if (initInfo.getCode() == 200) {
                    ZwSDK.getInstance().setInitData(initInfo);
                    ZwUtils.setSharePreferences(activity, "fenledor_activate", true);
                    ZwSDK.getInstance().onResult(1, "fenledor sdk init success");
                } else {
                    ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");
                }
            }

            @Override
            public void onFailed(String error) {
                ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");
            }
        });
    }

    public int getTargetSdkVersion(Context context) {

        return ZwUtils.getTargetSdkVersion(context);
    }

    /**
     * Asks the server for the login flow. Status 2 uses the channel login, and any other status
     * uses the Fenledor login.
     */
    private void switchLogin(final Activity activity) {

        LoginImplAPI.switchLogin(new ZwHttpCallback<SwitchLoginBean>() {
            @Override
            public void onSuccess(SwitchLoginBean switchLoginBean) {
                // A non-200 code or a request failure starts no login; the game hears it failed.
                if(switchLoginBean.getCode()==200){

                    // Stored before branching so onLoginResult can test for status 1 when the
                    // login result arrives.
                    setStatus(switchLoginBean.getData().getStatus());

                    if(switchLoginBean.getData().getStatus()==2){
                        FenledorUser.getInstance().login();
                    }else{
                        ZwLoginControl.getInstance().sdkLogin(activity);
                    }
                }else{
                    ZwSDK.getInstance().onResult(5, "fenledor switch login fail");
                }
            }

            @Override
            public void onFailed(String error) {
                // The error text goes into onResult, but sdkListener hands code 5 to the game with
                // a null token and no message.
                ZwSDK.getInstance().onResult(5, error);
            }
        });
    }


    /**
     * Read by sdkListener.onLoginResult; switchLogin sets it in this class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
