/*
 * Robolectric tests that drive the demo's MainActivity through its buttons, the key handler and
 * lifecycle calls, then check what reached the fake SdkServer, AppLog, the aggregator's platform
 * record, toasts, dialogs and started activities. setUp registers one account and builds the
 * controller. start() and login() bring the demo to the initialised or logged-in state by waiting
 * for the demo's printed text. The main looper is idled by hand, so every click is followed by an
 * idle before its effects are asserted.
 */
package com.example.administrator.zongyoudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.fenledor.game.sdk.ZwActivityCallback;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The demo's jobs after a login, each from the demo's own buttons and screens. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    /**
     * Drives the demo's lifecycle; each test chooses how far, through start(), login() or its own
     * calls.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity demo;
    /**
     * The id SdkServer assigned to player01, compared with the user_id fields of recorded
     * requests.
     */
    private String uid;

    @Before
    public void setUp() {
        // Reset comes before addAccount so each test starts from Harness's reset state with
        // player01 registered.
        Harness.reset();
        uid = SdkServer.addAccount("player01", "secret01");
        controller = Robolectric.buildActivity(MainActivity.class);
        // get() returns the Activity before onCreate has run; setup() later runs create, start and
        // resume.
        demo = controller.get();
    }

    private void start() {
        // Permissions are granted before setup, so no prompt is left to answer; the lifecycle test
        // leaves them ungranted and accepts the prompt instead.
        Harness.grantPermissions();
        controller.setup();
        Harness.waitPrinted("初始化成功");
    }

    private void login() {
        start();
        tap(R.id.loginBtn);
        Harness.accountLogin("player01", "secret01");
        Harness.waitPrinted("登陆成功");
    }

    private void tap(int id) {
        // Moves the shadowed clock 600 ms forward, more than the 500 ms ZwUtils.isClickAllowed
        // needs between accepted taps, then clicks and drains what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        demo.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View decorTagged(String tag) {
        // findViewWithTag returns null when the float menu has not added, or has removed, a view
        // with that tag.
        return demo.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void waitFor(final String path, final int count) {
        // Polls until SdkServer has recorded at least count requests on path; the label names the
        // wait.
        Harness.idleUntil(count + " x " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkServer.requests(path).size() >= count;
            }
        });
    }

    /** Paid order -> 支付成功 and the purchase report; an unpaid one -> 支付失败 only. */
    @Test
    public void payReportsPaidAndUnpaidOrders() {
        login();
        tap(R.id.payBtn);
        ZwWebPayActivity pay = Harness.startNext(ZwWebPayActivity.class);
        String order = SdkServer.lastOrderId();
        Map<String, String> created = SdkServer.lastRequest("order/create");
        // The order sent to the server carries the aggregator's last order id as cp_order_id, so
        // both ends refer to the same purchase.
        assertEquals(ZSwanCore.getInstance().getPlatform().getLastOrder(), created.get("cp_order_id"));
        assertEquals(uid, created.get("user_id"));
        assertEquals("0.01", created.get("money"));
        String shown = ((TextView) pay.findViewById(R.id.fenledor_tv_web_order)).getText().toString();
        // The shown text is the assertion's message, so a failure prints what the pay screen
        // displayed.
        assertTrue(shown, shown.contains("钻石") && shown.contains("0.01") && shown.contains(order));
        // Marking the order paid before closing the pay screen makes the order/check that follows
        // report success.
        SdkServer.setOrderPaid(order);
        pay.finish();
        Harness.waitPrinted("支付成功");
        assertEquals(order, SdkServer.lastRequest("order/check").get("orderid"));
        assertEquals("purchase", AppLog.getEvents().get(AppLog.getEvents().size() - 1).name);

        // The second order is never marked paid: it is still checked, two checks in all, yet the
        // purchase count stays at one.
        tap(R.id.payBtn);
        Harness.startNext(ZwWebPayActivity.class).finish();
        Harness.waitPrinted("支付失败");
        assertEquals(2, SdkServer.requests("order/check").size());
        int purchases = 0;
        for (AppLog.Event e : AppLog.getEvents()) {
            purchases += e.name.equals("purchase") ? 1 : 0;
        }
        assertEquals(1, purchases);
    }

    /** Pay's error paths: price 0 -> toast, no order; server 400 -> ID-card screen and 支付失败. */
    @Test
    public void payErrorPaths() {
        login();
        HashMap<String, String> goods = new HashMap<String, String>();
        goods.put("money", "0");
        goods.put("roleLevel", "1");
        // Calls pay directly with money "0", which the toast shows is refused before any order is
        // created.
        ZSwanCore.getInstance().pay(demo, goods);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("参数有误，请检查参数！", ShadowToast.getTextOfLatestToast());
        SdkServer.setIdCardRequiredForPay(true);
        tap(R.id.payBtn);
        Harness.waitPrinted("支付失败");
        // Only the button's order reached order/create, so the zero-price pay sent none.
        assertEquals(1, SdkServer.requests("order/create").size());
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(ZwSelectLoginActivity.class.getName(), next.getComponent().getClassName());
        // The server's 400 leads to the select-login screen opened with loginType "card".
        assertEquals("card", next.getStringExtra("loginType"));
    }

    /** Four role events reach user/gamelog with the role, two also AppLog; loginServerBefore only the aggregator. */
    @Test
    public void roleEventsReachGamelogAndAttribution() {
        login();
        // loginServerBefore comes first and adds no gamelog; the four later buttons each add one.
        tap(R.id.loginServerBefore);
        int[] buttons = {R.id.loginserver, R.id.logincreate, R.id.loginRoleLevel, R.id.entryGameView};
        for (int i = 0; i < 4; i++) {
            tap(buttons[i]);
            // Waiting for i + 1 logs after each tap keeps the recorded order equal to the button
            // order.
            waitFor("user/gamelog", i + 1);
        }
        String[] types = {"selectserver", "createrole", "levelup", "entergame"};
        List<Map<String, String>> logs = SdkServer.requests("user/gamelog");
        assertEquals(4, logs.size());
        for (int i = 0; i < 4; i++) {
            Map<String, String> log = logs.get(i);
            assertEquals(types[i], log.get("logtype"));
            // Seven fields joined in one string, so a mismatch shows them all side by side.
            assertEquals(uid + "|player01|3|啦啦|2|1|风云再起", log.get("user_id") + "|" + log.get("username") + "|"
                    + log.get("roleid") + "|" + log.get("rolename") + "|" + log.get("rolelevel") + "|"
                    + log.get("serverid") + "|" + log.get("server_name"));
        }
        List<AppLog.Event> events = AppLog.getEvents();
        // Only createrole and levelup reach AppLog, the level event with level 2.
        assertEquals("create_gamerole update_level 2", events.get(0).name + " " + events.get(1).name + " "
                + events.get(1).params.opt("level"));
        assertEquals(2, events.size());
        // The aggregator's platform records all five calls, loginServerBefore included.
        assertEquals("[loginServerBefore, loginServer, createRoleInfo, postRoleLevel, enterGameView]",
                ZSwanCore.getInstance().getPlatform().getEvents().toString());
    }

    /** Back key -> exit prompt; 取消 does nothing, 确定 reports ExitCallback(1). */
    @Test
    public void backKeyAsksBeforeExit() {
        start();
        // KeyEvent(action, code) has repeat count 0, which the handler requires for back.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏提示", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After 取消, nothing containing 退出 has been printed.
        assertFalse(Harness.printed().contains("退出"));
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitPrinted("退出成功");
    }

    /** The float logo after login with 客服 and 关闭; 客服 opens the service page. */
    @Test
    public void floatMenuAfterLogin() {
        login();
        View logo = decorTagged(ZwFloatLogoMenu.TAG_LOGO);
        View menu = decorTagged(ZwFloatLogoMenu.TAG_MENU);
        // The menu starts hidden; a click on the logo shows it.
        assertEquals(View.GONE, menu.getVisibility());
        logo.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewWithTag("客服").performClick();
        ZwCommonWebActivity page = Harness.startNext(ZwCommonWebActivity.class);
        // The service URL carries the uid with the game, package and partner ids.
        assertEquals("http://sdk.platform.example/v1/game/gamekefu?user_id=" + uid
                + "&game_id=1001&game_pkg=zongyou_demo&partner_id=162", page.getIntent().getStringExtra("url"));
        menu.findViewWithTag("关闭").performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** 注销 -> LoginOutCallback(1), token and float menu gone, next 登录 shows the choose screen. */
    @Test
    public void logoutClearsLogin() {
        login();
        // Non-empty after login, so the "" checked later comes from the logout.
        assertFalse(LoginInfomayi.zhognshangToken.isEmpty());
        tap(R.id.logoutaccount);
        Harness.waitPrinted("注销成功");
        assertNull(ZwSDK.getInstance().getZWToken());
        assertEquals("", LoginInfomayi.zhognshangToken);
        // The float logo is removed from the decor view along with the login.
        assertNull(decorTagged(ZwFloatLogoMenu.TAG_LOGO));
        tap(R.id.loginBtn);
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        // A new login after logout opens with loginType "command", not "auto".
        assertEquals("command", next.getStringExtra("loginType"));
    }

    /** 切换账号 -> saved login (auto screen) -> ChangeAccountCallback(1) with uid and token. */
    @Test
    public void changeAccountLogsInAgain() {
        login();
        tap(R.id.changeAccountBtn);
        assertEquals("auto", Harness.startNext(ZwSelectLoginActivity.class).getIntent().getStringExtra("loginType"));
        Harness.waitPrinted("切换账号成功");
        // The switch sends a second user/login, the first being login()'s.
        assertEquals(2, SdkServer.requests("user/login").size());
        assertEquals(uid, String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
        // The aggregator's token is replaced by the new SDK token.
        assertEquals(ZwSDK.getInstance().getZWToken().getSdkToken(), LoginInfomayi.zhognshangToken);
        assertNotNull(decorTagged(ZwFloatLogoMenu.TAG_LOGO));
    }

    /** A minor under the count switch is checked online (https); state 1 logs out and bars login. */
    @Test
    public void onlineCheckRestrictsMinor() {
        // Set before login, so the login's user data carries the count switch, age 15 and online
        // state 1.
        SdkServer.setUserValue("count_open", 1);
        SdkServer.setUserValue("age", 15);
        SdkServer.setUserValue("online_state", 1);
        login();
        Harness.waitPrinted("注销成功");
        Map<String, String> check = SdkServer.lastRequest("game/checkonline");
        // The check sends the uid and the age given above.
        assertEquals(uid + " 15", check.get("user_id") + " " + check.get("age"));
        assertEquals("您今日的游戏时长已用完，请合理安排游戏时间",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(decorTagged(ZwFloatLogoMenu.TAG_LOGO));
        tap(R.id.loginBtn);
        // Tapping 登录 while barred starts no activity.
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());
    }

    /** The demo's Activity events reach ZwSDK's activity callbacks and AppLog; the permission answer reaches PermissionsUtils. */
    @Test
    public void lifecycleReachesSdkCallbacksAndAppLog() {
        final List<String> calls = new ArrayList<String>();
        // A dynamic proxy records the name of every ZwActivityCallback method called, without
        // writing each one out.
        ZwSDK.getInstance().setActivityCallback((ZwActivityCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ZwActivityCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                }));
        // No permissions are granted beforehand, so setup leaves a prompt that
        // acceptPermissionPrompt answers, which routes the answer through the demo.
        controller.setup();
        Harness.acceptPermissionPrompt(demo);
        Harness.waitPrinted("初始化成功");
        Configuration landscape = new Configuration(demo.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Runs the second half of the lifecycle: pause, stop, restart, then resume, followed by a
        // new intent, a rotation to landscape and a focus change.
        controller.pause().stop().restart().resume().newIntent(new Intent())
                .configurationChange(landscape).windowFocusChanged(true);
        demo.onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals("[onStart, onResume, onCreate, onRequestPermissionResult, onPause, onStop, onRestart, onStart,"
                + " onResume, onNewIntent, onConfigurationChanged, onWindowFocusChanged, onActivityResult, onPause,"
                + " onStop, onDestroy]", calls.toString());
        // Two resumes (setup and after restart) and two pauses (in each chain).
        assertEquals("2 2", AppLog.getResumeCount() + " " + AppLog.getPauseCount());
    }
}
