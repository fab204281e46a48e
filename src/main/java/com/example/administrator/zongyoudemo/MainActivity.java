/*
 * Demo activity that drives the ZSwanCore singleton from a screen of buttons. onCreate inflates
 * the layout, registers this activity as the click listener for each button and initializes the
 * SDK with one listener object that receives every later result. Each callback treats code 1 as
 * success and any other code as failure, and only logs, except that login and account switching
 * also show the SDK's floating view. Each click maps to one SDK call: login, pay, switch account,
 * log out, exit, or a game-event report built from fixed sample data. Every lifecycle and result
 * callback is passed on to ZSwanCore after super runs.
 */
package com.example.administrator.zongyoudemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Root view inflated in onCreate and used as the content view; findViewById calls resolve
     * against it.
     */
    View main;
	/**
	 * Stays false until InitCallback reports code 1 with a bundle whose isexit entry is true. The
	 * logout button checks it; the back key does not.
	 */
	private boolean isexit=false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Inflated with no parent, then set as the content view, so the button lookups below can
		// find their views.
		main = LayoutInflater.from(this).inflate(R.layout.zhongshang_sdk_main, null);
		setContentView(main);

        // The login button's id is resolved by name at runtime instead of through R. onClick still
        // compares against R.id.loginBtn, so both must resolve to the same id or login clicks do
        // nothing.
        findViewById(OutilTool.getIdByName("loginBtn", "id",
                this.getPackageName(), this)).setOnClickListener(this);
        findViewById(R.id.payBtn).setOnClickListener(this);
        findViewById(R.id.logoutBtn).setOnClickListener(this);
        findViewById(R.id.loginserver).setOnClickListener(this);
        findViewById(R.id.logincreate).setOnClickListener(this);
        findViewById(R.id.loginRoleLevel).setOnClickListener(this);
        findViewById(R.id.loginRoleInfo).setOnClickListener(this);
        findViewById(R.id.changeAccountBtn).setOnClickListener(this);
        findViewById(R.id.loginServerBefore).setOnClickListener(this);
        findViewById(R.id.entryGameView).setOnClickListener(this);
		findViewById(R.id.logoutaccount).setOnClickListener(this);
        // Passes an empty string as the second argument. The anonymous listener stays registered
        // for the SDK's later login, pay, switch, exit and logout results, so this class is the
        // single place where those results arrive.
        ZSwanCore.getInstance().init(this, "", new TgPlatFormListener() {
            @Override
            public void InitCallback(int code,Bundle bundle) {
                if (code==1) {
                    System.out.println("初始化成功");
					// Read only on success. Bundle.getBoolean returns false when the key is
					// absent, so an init bundle without isexit leaves the exit button inert.
					isexit=bundle.getBoolean("isexit");
                }

                else {
                    System.out.println("初始化失败");
                }
            }

            @Override
            public void LoginCallback(int code, Bundle bundle) {
                if (code == 1) {
                    System.out.println("登陆成功");
                    // Calls showFolatcent only after a successful login; ChangeAccountCallback
                    // does the same after a successful switch.
                    ZSwanCore.getInstance().showFolatcent();
                }
                else {
                    System.out.println("登陆失败");
                }
            }

            @Override
            public void ChangeAccountCallback(int code,Bundle bundle) {
                if (code==1) {
                    ZSwanCore.getInstance().showFolatcent();
                    System.out.println("切换账号成功");
                }
                else {
                    System.out.println("切换账号失败");
                }
            }

            @Override
            public void payCallback(int code,Bundle bundle) {
                if (code== 1) {
                    System.out.println("支付成功");
					//支付成功
                }else {
                    System.out.println("支付失败");
                }
            }

            @Override
            public void ExitCallback(int code,Bundle bundle) {
                if (code== 1) {
                    System.out.println("退出成功");
                }else {
                    System.out.println("退出失败");
                }
            }

            @Override
            public void LoginOutCallback(int code,Bundle bundle) {
                if (code== 1) {
                    System.out.println("注销成功");
                }else {
                    System.out.println("注销失败");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks from views without a matching case fall out of the switch and do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.loginBtn:
                ZSwanCore.getInstance().login(MainActivity.this);
                break;
            case R.id.payBtn:
                // Builds a fresh map on every tap. gameOrder is the current epoch time in
                // milliseconds as text, so taps in different milliseconds get distinct order
                // numbers. ZongYou.payPaltform reads keys of the same names: money must parse as a
                // float (e.g. "0.01" gives 0.01f) and roleLevel as an int.
                HashMap<String, String> infos = new HashMap<String, String>();
                infos.put("gameOrder", System.currentTimeMillis()+"");
                infos.put("server", "1");
                infos.put("money", "0.01");
                infos.put("goodsId","1");
                infos.put("goodName","钻石");
                infos.put("gooddescribe","钻石");
                infos.put("goodsNum","1");
                infos.put("roleLevel","1");
                infos.put("rolename","小李");
                infos.put("roleid","1");
                infos.put("serverName","1");
                infos.put("pext","");
                infos.put("vipLevel","1");
                ZSwanCore.getInstance().pay(MainActivity.this, infos);
                break;
            case R.id.logoutBtn:
                System.out.println("logoutBtnlogoutBtn");
				// With isexit false this branch only logs; the SDK's exit flow is reached only
				// after init has reported isexit true.
				if (isexit) {
					ZSwanCore.getInstance().exitGame(this);
				}
				break;
            case R.id.changeAccountBtn:
                ZSwanCore.getInstance().changeAccount(MainActivity.this);
                break;
			case R.id.logoutaccount:
				ZSwanCore.getInstance().zhuxiao(this);
                break;
            case R.id.loginserver:
                // ZongYou maps loginServer, createRoleInfo, postRoleLevel and enterGameView to its
                // own report types. loginServerBefore has no mapping there and only reaches the
                // superclass method.
                ZSwanCore.getInstance().sendInfoAboutGame("loginServer", sendinfo());
                break;
            case R.id.logincreate:
                ZSwanCore.getInstance().sendInfoAboutGame("createRoleInfo", sendinfo());
                break;
            case R.id.loginRoleLevel:
                ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel", sendinfo());

                break;
            case R.id.loginServerBefore:
                // Only serverId is sent before server login. The other events send the full role
                // map from sendinfo.
                HashMap<String, String> serverInfos = new HashMap<String, String>();
                serverInfos.put("serverId", "1");
                ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore", serverInfos);
                break;
            case R.id.entryGameView:
                ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", sendinfo());
                break;

        }

    }


    /**
     * Each lifecycle override calls super first and then forwards the same event to the SDK, so
     * the SDK sees the activity's event order.
     */
    @Override
    public void onStart() {
        super.onStart();
        ZSwanCore.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZSwanCore.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZSwanCore.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZSwanCore.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ZSwanCore.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZSwanCore.getInstance().onDestroy();
    }

    /**
     * Every request code is forwarded unfiltered; the SDK decides which results belong to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns a new map on each call, filled with fixed sample role data. roleCTime must stay a
     * numeric string because ZongYou.sendRoleData parses it with Long.parseLong.
     */
    private HashMap<String, String> sendinfo() {
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("serverId", "1");
        infos.put("serverName", "风云再起");
        infos.put("roleid", "3");
        infos.put("rolename", "啦啦");
        infos.put("roleLevel", "2");
        infos.put("roleCTime", "1477895887");
        infos.put("roleLevelMTime", "1477895887");
        infos.put("vip", "1");
        return infos;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of Back starts the SDK exit flow and consumes the event. Auto-repeat
		// events while the key is held, and all other keys, go to the default handler. Unlike the
		// logout button, this path does not check isexit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ZSwanCore.getInstance().exitGame(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



}
