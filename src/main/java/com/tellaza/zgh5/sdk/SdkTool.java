/*
 * Bridges the web game's native calls to the ZSwanCore platform through a lazily created
 * singleton. initSDK starts platform init. On success, a config read fills platform and aid and
 * starts login. The listener then stores the login result, sets up the web view and answers any
 * pending getLoginInfo request through JniTool. pay and report turn game JSON into string maps for
 * the platform, and payment outcomes go back to the game as result 1 or 0. Account switch and
 * logout clear the login flag, log in again and reload the page.
 */
package com.tellaza.zgh5.sdk;

import android.os.Bundle;
import android.util.Log;

import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.tanggu.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTool implements ISdk {
	private static final String TAG = "SdkTool";
	/**
	 * Public and created on the first getInstance call; the platform listener writes its state
	 * into this one object.
	 */
	public static SdkTool instance = null;
	/**
	 * Set when getLoginInfo arrives before login has finished, so that LoginCallback answers the
	 * request later.
	 */
	private boolean isWaitLogin;
	/**
	 * True after a successful LoginCallback; reset by reLogin.
	 */
	private boolean isLogin;
	/**
	 * Last successful login as uid, token and plantform; null until the first login.
	 */
	public JSONObject loginInfo;
	
	/**
	 * Filled from the config key platform after init succeeds and copied into the login info.
	 */
	public String platform = "";
	/**
	 * Filled from the config key kpid; empty until the config read succeeds.
	 */
	public String aid = "";

	public static SdkTool getInstance() {
		if (instance == null) {
			instance = new SdkTool();
		}
		return instance;
	}

	@Override
	public void initSDK() {
		Log.d("TBSX5", "initSDK");
		init();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Needs MainActivity.instance to exist; the outcome arrives in LoginCallback.
	 */
	@Override
	public void login() {

		ZSwanCore.getInstance().login(MainActivity.instance);

	}

	/**
	 * Copies order fields under the platform's key names; for example, rmb goes out as money and
	 * chargeId as goodsId. objJson is itself a JSON string, and its gameorder and ext1 become
	 * gameOrder and pext. A missing top-level key throws among the log lines before any field is
	 * assigned, so the map is sent with every value empty. A missing gameorder or ext1 keeps the
	 * fields read before it.
	 */
	@Override
	public void pay(JSONObject obj) {
		String serverID = "";
		String rmb = "";
		String chargeId = "";
		String buyTitle = "";
		String buyName = "";
		String goodNum = "";
		String roleLevel = "";
		String roleName = "";
		String roleID = "";
		String serverName = "";
		String vipLevel ="";
		String requestId = "";
		String ext = "";
		HashMap<String, String> infos = new HashMap<>();
		try {
			Log.d(TAG,obj.getString("serverID"));
			Log.d(TAG,obj.getString("rmb"));
			Log.d(TAG,obj.getString("chargeId"));
			Log.d(TAG,obj.getString("buyTitle"));
			Log.d(TAG,obj.getString("buyName"));
			Log.d(TAG,obj.getString("goodNum"));
			Log.d(TAG,obj.getString("roleLevel"));
			Log.d(TAG,obj.getString("roleName"));
			Log.d(TAG,obj.getString("roleID"));
			Log.d(TAG,obj.getString("serverName"));
			Log.d(TAG,obj.getString("objJson"));
			Log.d(TAG,obj.getString("vipLevel"));
			serverID = obj.getString("serverID");
			
			rmb = obj.getString("rmb");
			chargeId = obj.getString("chargeId");
			buyTitle = obj.getString("buyTitle");
			buyName = obj.getString("buyName");
			goodNum = obj.getString("goodNum");
			roleLevel = obj.getString("roleLevel");
			roleName = obj.getString("roleName");
			roleID = obj.getString("roleID");
			serverName = obj.getString("serverName");
			String objJson = obj.getString("objJson");
			vipLevel = obj.getString("vipLevel");
			JSONObject extObj = new JSONObject(objJson);
			requestId = extObj.getString("gameorder");
			ext = extObj.getString("ext1");
			Log.d(TAG, "---- "+ext);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		infos.put("gameOrder", requestId);
		infos.put("server", serverID);
		infos.put("money", rmb);
		infos.put("goodsId", chargeId);
		infos.put("goodName", buyTitle);
		infos.put("gooddescribe", buyName);
		infos.put("goodsNum", goodNum);
		infos.put("roleLevel", roleLevel);
		infos.put("rolename", roleName);
		infos.put("roleid", roleID);
		infos.put("serverName", serverName);
		infos.put("pext", ext);
		infos.put("vipLevel", vipLevel);
		ZSwanCore.getInstance().pay(MainActivity.instance, infos);
	}

	/**
	 * Sends role info under a scene chosen by type, with a composite role id: roleID 1001,
	 * oldZoneId 3 and openId abc give 1001_3_abc. If a key read before type is missing, type stays
	 * 0 and nothing is sent. If only oldZoneId or openId is missing, the composite ids use 0 or an
	 * empty string.
	 */
	public void report(JSONObject obj) {
		String serverID = "";
		String serverName = "";
		String roleID = "";
		String roleName = "";
		String roleLevel = "";
		String roleCreatTime = "";
		String roleLevelChangeTime = "";
		String vipLevel = "";
		String openId = "";
		
		int type = 0;
		int oldZoneId = 0;

		HashMap<String, String> infos = new HashMap<>();
		try {
			Log.d(TAG,obj.getString("serverID"));
			Log.d(TAG,obj.getString("serverName"));
			Log.d(TAG,obj.getString("roleID"));
			Log.d(TAG,obj.getString("roleName"));
			Log.d(TAG,obj.getString("roleLevel"));
			Log.d(TAG,obj.getString("roleCreatTime"));
			Log.d(TAG,obj.getString("roleLevelChangeTime"));
			Log.d(TAG,obj.getString("vipLevel"));
			Log.d(TAG,obj.getString("type"));
			
			serverID = obj.getString("serverID");
			serverName = obj.getString("serverName");
			roleID = obj.getString("roleID");
			roleName = obj.getString("roleName");
			roleLevel = obj.getString("roleLevel");
			roleCreatTime = obj.getString("roleCreatTime");
			roleLevelChangeTime = obj.getString("roleLevelChangeTime");
			vipLevel = obj.getString("vipLevel");
			type = obj.getInt("type");
			oldZoneId = obj.getInt("oldZoneId");
			openId = obj.getString("openId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String newRoleID = roleID + "_" + oldZoneId + "_" + openId;
		infos.put("serverId", serverID);
		infos.put("serverName", serverName);
		infos.put("roleid", newRoleID);
		infos.put("rolename", roleName);
		infos.put("roleLevel", roleLevel);
		infos.put("roleCTime", roleCreatTime);
		infos.put("roleLevelMTime", roleLevelChangeTime);
		infos.put("vip", vipLevel);

		String scene = null;

		// Types 1 to 4 send the same map under different scenes; only type 5 also rewrites
		// serverId.
		switch (type) {
		case 1:
			scene = "loginServerBefore";
			break;
		case 2:
			scene = "loginServer";
			break;
		case 3:
			scene = "createRoleInfo";
			break;
		case 4:
			scene = "postRoleLevel";
			break;
		case 5:
			scene = "enterGameView";
			// Entering the game view sends the composite server id, as the log line below shows.
			serverID = serverID + "_" + oldZoneId + "_" + openId;
			infos.put("serverId", serverID);
			break;
		}
		Log.d(TAG,"report:" + "serverID:"+serverID);
		Log.d(TAG,"report:" + "serverName:"+serverName);
		Log.d(TAG,"report:" + "roleID:"+roleID);
		Log.d(TAG,"report:" + "roleName:"+roleName);
		Log.d(TAG,"report:" + "roleLevel:"+roleLevel);
		Log.d(TAG,"report:" + "roleCreatTime:"+roleCreatTime);
		Log.d(TAG,"report:" + "roleLevelChangeTime:"+roleLevelChangeTime);
		Log.d(TAG,"report:" + "vipLevel:"+vipLevel);
		Log.d(TAG,"report:" + infos.toString());
		
		// A type outside 1 to 5 leaves scene null, and nothing is sent.
		if (scene != null) {
			ZSwanCore.getInstance().sendInfoAboutGame(scene, infos);
		}

	}

	/**
	 * Answers at once when login has finished; otherwise it flags the request so that
	 * LoginCallback sends the result after login.
	 */
	public void getLoginInfo() {
		Log.d(TAG, "getLoginInfo");
		Log.d(TAG, "isLogin = "+isLogin);
		if (isLogin) {
			JniTool.loginResult(loginInfo);
		} else {
			isWaitLogin = true;
		}
	}

	/**
	 * Clears the flag before logging in again, so a getLoginInfo call from the reloaded page waits
	 * for the new login and does not get the old info.
	 */
	private void reLogin() {
		isLogin = false;
		login();
		if (MainActivity.instance.mWebView != null) {
			MainActivity.instance.mWebView.reload();
		}
	}

	/**
	 * Finishes the main activity, then ends the whole process with status 0.
	 */
	private void exitApp() {
		MainActivity.instance.finish();
		System.exit(0);
	}

	/**
	 * Registers the single listener through which the platform reports init, login, account
	 * switch, payment, exit and logout.
	 */
	private void init() {
		System.out.println("初始化成功init");
		ZSwanCore.getInstance().init(MainActivity.instance, "", new TgPlatFormListener() {

			@Override
			public void InitCallback(int code, Bundle bundle) {
				// 初始化返回结果，成功时读取配置后进行登陆
				if (code == 1) {
					System.out.println("初始化成功  ");
					new ZsConfig(MainActivity.instance,
							new ZSResultListener() {

								@Override
								public void onSuccess(Bundle bundle) {
									// 返回：推广渠道，客户端ID
									platform = bundle.getString("platform");
									aid = bundle.getString("kpid");

									login();
								}

								@Override
								public void onFailture(String msg) {
									System.out.println("配置文件解析失败");
									exitApp();
								}
							});
				} else {
					System.out.println("初始化失败");
					exitApp();
				}
			}

			@Override
			public void LoginCallback(int code, Bundle bundle) {
				// 登陆返回结果，成功时保存用户信息，失败时重新登陆
				System.out.println("LoginCallback：code" + code);
				if (code == 1) {
					System.out.println("登陆成功");
					ZSwanCore.getInstance().showFolatcent();
					System.out.println("返回数据数据" + bundle.getString("uid"));
					isLogin = true; 
					JSONObject obj = new JSONObject();
					Log.d(TAG,"userResult.playerId = " +bundle.getString("uid"));
					try {
						obj.put("uid", bundle.getString("uid"));
						obj.put("token", bundle.getString("token"));
						// plantform carries the channel taken from the config read.
						obj.put("plantform", platform);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loginInfo = obj;
					MainActivity.instance.initX5();
					// A page that asked before login ended gets the result once; a reloaded page
					// asks again.
					if (isWaitLogin) {
						isWaitLogin = false;
						JniTool.loginResult(loginInfo);
					} 
				} else {
					System.out.println("登陆失败");
					login();
				}
			}

			@Override
			public void ChangeAccountCallback(int code, Bundle bundle) {
				// 切换账号，刷新界面
				if (code == 1) {
					ZSwanCore.getInstance().showFolatcent();
					System.out.println("切换账号成功");
					System.out.println("返回数据数据" + bundle.getString("uid"));
					// reLogin starts a fresh login and reloads the page, so the new account's info
					// reaches the page through LoginCallback.
					reLogin();
				} else {
					System.out.println("切换账号失败");
				}
			}

			@Override
			public void payCallback(int code, Bundle bundle) {
				// 支付返回结果，通知游戏
				System.out.println("code = "+code);
				JSONObject obj = new JSONObject();
				// Only code 1 maps to result 1; every other code reports 0.
				if (code == 1) {
					System.out.println("支付成功");
					try {
						obj.put("result", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("支付失败");
					try {
						obj.put("result", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				JniTool.payResult(obj);
			}

			@Override
			public void ExitCallback(int code, Bundle bundle) {
				// code 为 1 时退出应用
				if (code == 1) {
					System.out.println("退出成功");
					exitApp();
				} else {
					System.out.println("退出失败");
				}

			}

			@Override
			public void LoginOutCallback(int code, Bundle bundle) {
				// 注销按钮操作。
				if (code == 1) {
					System.out.println("注销成功");
					// Logout is handled like an account switch: the flag is cleared, login is
					// shown again and the page reloads.
					reLogin();
				} else {
					System.out.println("注销失败");
				}
			}

		});
	}
}
