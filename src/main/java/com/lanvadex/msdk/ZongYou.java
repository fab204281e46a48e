/*
 * Implements the ZsPlatform hooks on top of the ZwPlatform channel SDK. initPaltform fixes
 * portrait orientation, requests permissions if needed, then initializes ZwPlatform with a
 * listener that turns channel result codes into TgPlatFormListener callbacks: 1/2 for init, 4/5
 * for login, 10/11 for pay, reported as 1 for success and 2 for failure. loginPaltform saves its
 * arguments and starts the channel login; a successful channel login is checked with the backend
 * in loginToMy before the game hears the result. Pay, role reports, logout and exit copy the
 * game's string maps into channel objects. Lifecycle events go to ZwPlatform after the superclass
 * handles them. The inherited context is cast to Activity throughout, so it must be an Activity.
 */
package com.lanvadex.msdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.lanvadex.msdk.http.RequestParams;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.PermissionsUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZongYou extends ZsPlatform {
    /**
     * Holds the last map passed to sendInfoAboutGame.
     */
    private HashMap<String, String> infos;
    /**
     * Checked before platform init; if either one is missing, both are requested together.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The next three fields are saved by loginPaltform. loginInfo and loginType are read later
     * when the channel reports a successful login, so they must be set before that callback fires.
     */
    private RequestParams loginParams;
    private LoginInfomayi loginInfo;
    private int loginType;
    /**
     * Set in initPaltform. Every channel callback and logoutget reports through it, so
     * initPaltform must run before any of them.
     */
    private TgPlatFormListener tgPlatFormListener;

    public ZongYou(Context cxt, InitBeanmayi bean,
                   TgPlatFormListener initListener) {
        super(cxt, bean, initListener);
    }

    @Override
    protected void initPaltform(final TgPlatFormListener initListener, boolean mybuy) {
        tgPlatFormListener = initListener;
        // Orientation is set before init, on both the permission path and the direct path.
        ZwPlatform.getInstance().zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_PORTRAIT);
        // If either permission is missing, platform init waits until the request succeeds; if it
        // is refused, init never runs and InitCallback reports the failure.
        if (PermissionsUtils.getInstance().lacksPermissions(context, permissions)) {
            Log.e("fenledor", "fenledor sdk 进行权限申请");
             // requestPermission needs an Activity, hence the cast of the inherited context.
             PermissionsUtils.getInstance().requestPermission((Activity) context, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    System.out.println("fenledor,fenledor sdk passPermissons success");
                    // This listener repeats the one in the else branch. A change to any code
                    // mapping has to be made in both, or behavior will differ depending on whether
                    // permissions were already granted.
                    ZwPlatform.getInstance().init((Activity) context, new ZwInitListener() {
                                @Override
                                public void onInitResult(int retCode, String msg) {
                                    // Channel code 1 maps to InitCallback(1) and code 2 to
                                    // InitCallback(2), each with an empty Bundle. Any other code
                                    // is ignored, so the game gets no init result at all.
                                    switch (retCode) {
                                        case 1:
                                            System.out.println("渠道初始化成功");
                                            tgPlatFormListener.InitCallback(1, new Bundle());
                                            break;
                                        case 2:
                                            System.out.println("渠道初始化失败");
                                            tgPlatFormListener.InitCallback(2, new Bundle());
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onLoginResult(int retCode, ZwToken data) {
                                    switch (retCode) {
                                        // On code 4 the channel token, converted to a user id
                                        // string, SDK token and username, goes to loginToMy
                                        // together with the saved loginInfo and loginType. The
                                        // game's LoginCallback comes later, from the backend
                                        // result. Codes other than 4 and 5 are ignored.
                                        case 4:
                                            //登陆成功
                                            loginToMy(new RequestParams(), loginInfo, String.valueOf(data.getUserID()), data.getSdkToken(), data.getUsername(), loginType);
                                            break;
                                        case 5:
                                            //登陆失败
                                            tgPlatFormListener.LoginCallback(2, new Bundle());

                                            break;
                                    }
                                }

                                @Override
                                public void onLogout() {
                                    //注销
									tgPlatFormListener.LoginOutCallback(1, new Bundle());
                                }

                                @Override
                                public void onExitSDK(int code, String msg) {
									// Reports ExitCallback(1) whatever code and message the
									// channel passed.
									tgPlatFormListener.ExitCallback(1, new Bundle());

                                }

                                @Override
                                public void onPayResult(int retCode, String msg) {
                                    switch (retCode) {
                                        // Code 10 maps to payCallback(1) and code 11 to
                                        // payCallback(2). Any other code produces no pay result.
                                        case 10:
                                            //支付成功
                                            tgPlatFormListener.payCallback(1, new Bundle());
                                            break;
                                        case 11:
                                            tgPlatFormListener.payCallback(2, new Bundle());

                                            break;
                                    }
                                }
                            }
                    );
                }

                @Override
                public void forbitPermissons() {
                    System.out.println("渠道权限申请失败");
                    // A refused permission ends init here; ZwPlatform.init is never called on this
                    // path.
                    tgPlatFormListener.InitCallback(2, new Bundle());
                }

            });
        } else {
            System.out.println("fenledor sdk 权限已全部申请");
            // Permissions are already granted, so the channel is initialized directly with an
            // equivalent listener.
            ZwPlatform.getInstance().init((Activity) context,
                    new ZwInitListener() {
                        @Override
                        public void onInitResult(int retCode, String msg) {
                            // Same mapping as the permission path: 1 and 2 are reported, other
                            // codes are dropped.
                            switch (retCode) {

                                case 1:
                                    tgPlatFormListener.InitCallback(1, new Bundle());
                                    System.out.println("渠道初始化成功");
                                    break;
                                case 2:
                                    System.out.println("渠道初始化失败");
									tgPlatFormListener.InitCallback(2, new Bundle());
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLoginResult(int retCode, ZwToken data) {
                            switch (retCode) {
                                case 4:
                                    //登陆成功
                                    loginToMy(new RequestParams(), loginInfo, String.valueOf(data.getUserID()), data.getSdkToken(), data.getUsername(), loginType);

                                    break;
                                case 5:
                                    //登陆失败
									tgPlatFormListener.LoginCallback(2, new Bundle());
                                    break;
                            }
                        }

                        @Override
                        public void onLogout() {
                            //注销

									tgPlatFormListener.LoginOutCallback(1, new Bundle());
                        }

                        @Override
                        public void onExitSDK(int code, String msg) {
									// As on the permission path, exit is always reported as
									// success.
									tgPlatFormListener.ExitCallback(1, new Bundle());
                        }

                        @Override
                        public void onPayResult(int retCode, String msg) {
                            switch (retCode) {
                                case 10:
                                    //支付成功
									tgPlatFormListener.payCallback(1, new Bundle());
                                    break;
                                case 11:
                                    // Pay failure from the channel (code 11) is reported as code
                                    // 2.
                                    tgPlatFormListener.payCallback(2, new Bundle());
                                    break;
                            }
                        }
                    }
            );

        }
    }

    @Override
    protected void loginPaltform(RequestParams params, LoginInfomayi info, int type) {
        // The arguments are saved before login starts because the channel answers asynchronously
        // in onLoginResult, which reads them from these fields.
        loginParams = params;
        loginInfo = info;
        loginType = type;
        ZwPlatform.getInstance().login((Activity)context);


    }

    @Override
    protected void payPaltform(RequestParams params, Context cxt, HashMap<String, String> goodsinfo, JSONObject puid_token) {

        try {
            // The order id comes from the server response. If the key is missing, getString throws
            // JSONException, which is caught below, so no channel payment starts and no
            // payCallback is sent.
            String order = puid_token.getString("order");
            ZwPayParams payParams = new ZwPayParams();
            // Float.parseFloat and Integer.parseInt throw on a missing or malformed value, and
            // those exceptions are not caught by the JSONException handler. For example "0.01"
            // gives 0.01f and "1" gives level 1.
            payParams.setPrice(Float.parseFloat(goodsinfo.get("money")));
            payParams.setRoleId(goodsinfo.get("roleid"));
            payParams.setRoleName(goodsinfo.get("rolename"));
            payParams.setRoleLevel(Integer.parseInt(goodsinfo.get("roleLevel")));
            payParams.setServerId(goodsinfo.get("server"));
            payParams.setServerName(goodsinfo.get("serverName"));
            payParams.setProductId(goodsinfo.get("goodsId"));
            payParams.setProductName(goodsinfo.get("goodName"));
            payParams.setProductDesc(goodsinfo.get("gooddescribe"));
            payParams.setOrderID(order);
            // The extension is always the fixed text "ext"; the pext entry of the goods map is not
            // read.
            payParams.setExtension("ext");
            ZwPlatform.getInstance().pay((Activity) context, payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeAccount1(Context cxt) {

        // Only resets the inherited upingData25g flag; no channel call is made here.
        upingData25g = false;
    }

    @Override
    public void exitGame(final Context cxt) {
        // The dialog cannot be dismissed with Back. Confirm calls exitSDK, whose onExitSDK
        // callback then reports ExitCallback(1). Cancel just closes the dialog. cxt is cast to
        // Activity, so it must be one.
        new AlertDialog.Builder(cxt).setMessage("退出游戏提示")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ZwPlatform.getInstance().exitSDK((Activity) cxt);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();

    }

    @Override
    public void sendInfoAboutGame(String jiekoumingzi, HashMap<String, String> infos) {
        // super runs first, then the name is translated: loginServer to selectserver,
        // createRoleInfo to createrole, postRoleLevel to levelup, enterGameView to entergame. Any
        // other name, such as loginServerBefore, reaches only the superclass.
        super.sendInfoAboutGame(jiekoumingzi, infos);
        this.infos = infos;
        if ("loginServer".equals(jiekoumingzi)) {
            sendRoleData(infos, "selectserver");
        } else if ("createRoleInfo".equals(jiekoumingzi)) {
            sendRoleData(infos, "createrole");

        } else if ("postRoleLevel".equals(jiekoumingzi)) {
            sendRoleData(infos, "levelup");

        } else if ("enterGameView".equals(jiekoumingzi)) {
            sendRoleData(infos, "entergame");
        }

    }

    private void sendRoleData(HashMap<String, String> infos, String type) {
        // Copies the server and role fields from the map. A missing or non-numeric roleCTime makes
        // Long.parseLong throw before anything is submitted. roleLevelMTime is not read.
        ZwUserExtraData extraData = new ZwUserExtraData();
        extraData.setDataType(type);
        extraData.setServerID(infos.get("serverId"));
        extraData.setServerName(infos.get("serverName"));
        extraData.setRoleID(infos.get("roleid"));
        extraData.setRoleName(infos.get("rolename"));
        extraData.setRoleLevel(infos.get("roleLevel"));
        // From here on, money, gender, power, guild and profession are fixed values, not taken
        // from the map.
        extraData.setMoneyNum(3000);
        extraData.setRoleCreateTime(Long.parseLong(infos.get("roleCTime")));
        extraData.setVip(infos.get("vip"));

        extraData.setRoleGender(0);
        extraData.setPower("18000");
        extraData.setPartyID("1");
        extraData.setPartyName("工会名称");
        extraData.setPartyMasterID("公会会长ID");
        extraData.setPartyMasterName("公会会长名称");
        extraData.setProfessionID("12");
        extraData.setProfessionName("战士");
        ZwPlatform.getInstance().submitExtraData(extraData);
    }

    /**
     * No channel equivalent is called. This hook and the four below are empty, so calling them has
     * no effect.
     */
    @Override
    public void tgpla_qq_members(HashMap<String, String> infos,
                                 TgQQvipListener tgQQvipListener) {

    }

    @Override
    protected void polling_judge() {

    }

    @Override
    protected void overTimePlatfromDeal() {

    }

    @Override
    protected void game_more_realname() {

    }

    @Override
    protected void game_more_realname_login(Bundle bundle, int state) {

    }

    private void loginToMy(RequestParams params, LoginInfomayi loginInfo, String uid, String sessionId, String nickname, final int type) {
        // Sends the channel uid, token and nickname to the backend for verification. Success hands
        // the raw result and type to loginGetCallBack. Error and timeout both report code 2: to
        // LoginCallback when type is 1, and to ChangeAccountCallback for any other type. So type
        // is what tells a login apart from an account switch.
        requestManager.loginPlatformRequst(params, uid, sessionId, nickname, loginInfo, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                loginGetCallBack(result,type);

            }

            @Override
            public void onRequestError(String errorMsg) {
                if(type==1){
					tgPlatFormListener.LoginCallback(2, new Bundle());
                }else {
					tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }

            @Override
            public void onRequestTimeout(String timeoutMsg) {
                if(type==1){
					tgPlatFormListener.LoginCallback(2, new Bundle());
                }else {
					tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
                }
            }
        }, init, false);
    }

    @Override
    public void zhuxiao(final Context cxt) {
        // After super, the channel logout runs; its onLogout callback then reports
        // LoginOutCallback(1).
        super.zhuxiao(cxt);
        ZwPlatform.getInstance().logout((Activity)cxt);
    }

    public void logoutget(TgPlatFormListener listener) {

        // The token request, statistics request and clearing of the token happen in sequence
        // without waiting for replies. The request receives the token value current at call time,
        // before it is cleared below.
        requestManager.logout(LoginInfomayi.zhognshangToken, new RequestCallBack() {
            @Override
            public void onRequestTimeout(String timeoutMsg) {

            }

            @Override
            public void onRequestSuccess(String content) {
                System.out.println("注销Token成功");
            }

            @Override
            public void onRequestError(String errorMsg) {

            }
        }, false);
        requestManager.statisticsOnline(false, context, init, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String content) {

            }

            @Override
            public void onRequestError(String errorMsg) {

            }

            @Override
            public void onRequestTimeout(String timeoutMsg) {

            }
        });
        LoginInfomayi.zhognshangToken = "";
								// Exit success is reported straight away through the field set in
								// initPaltform, not through the listener argument, whatever the
								// requests' outcomes.
								tgPlatFormListener.ExitCallback(1, new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is forwarded under the channel's launcher-specific call; onNewIntent below does
        // the same with onLauncherNewIntent.
        ZwPlatform.getInstance().onLauncherResume((Activity) context);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZwPlatform.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onStart() {
        super.onStart();
        ZwPlatform.getInstance().onStart((Activity) context);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZwPlatform.getInstance().onPause((Activity) context);
    }

    @Override
    public void onStop() {
        super.onStop();
        ZwPlatform.getInstance().onStop((Activity) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZwPlatform.getInstance().onDestroy((Activity) context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZwPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the channel together with the activity.
        ZwPlatform.getInstance().onRequestPermissionResult((Activity) context, requestCode, permissions, grantResults);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZwPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZwPlatform.getInstance().onLauncherNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZwPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }
}
