/*
 * Drives the H5 shell's MainActivity under Robolectric from launch through the permission prompt,
 * init, login and the web page, calling the page's JniTool methods directly as the page's
 * JavaScript would. Each test starts from Harness.reset with one registered account, and a
 * finished login is detected when SdkTool replaces its loginInfo object. Answers reach the page as
 * evaluated JavaScript, read back from the WebView shadow. Calls that end the app are caught by a
 * security manager that turns System.exit into an exception.
 */
package com.tellaza.zgh5.tanggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.sdk.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** The H5 shell (H1-H5): its launcher, the page's JniTool calls and SdkTool's parsing of them. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Set by start(); null until then.
     */
    private MainActivity shell;
    /**
     * The user id the server assigned to player01, compared later with the login info.
     */
    private String uid;

    @Before
    public void setUp() {
        Harness.reset();
        uid = SdkServer.addAccount("player01", "abc123");
    }

    /** An init error, then a manifest without ZS_KPID, each end the app (exitApp). */
    @Test
    public void initOrConfigFailureEndsTheApp() {
        Runnable start = new Runnable() {
            public void run() {
                start();
            }
        };
        // The server answers init with code 500.
        SdkServer.setInitCode(500);
        assertExits(start);
        // A second clean start for the config case, so the init failure leaves nothing behind.
        Harness.reset();
        // Removes ZS_KPID from the manifest meta-data the app reads, while init itself still
        // succeeds.
        shadowOf(Harness.app().getPackageManager()).getInternalMutablePackageInfo(
                Harness.app().getPackageName()).applicationInfo.metaData.remove("ZS_KPID");
        assertExits(start);
        // Output is collected since the second reset, so this text comes from the config failure.
        assertTrue(Harness.printed().contains("配置文件解析失败"));
    }

    /**
     * The launcher and the login: a failed login starts another; a login on the screen builds the page with
     * JniTool, and the page's ask gets loginResult.
     */
    @Test
    public void loginShowsThePageWhichGetsTheLogin() throws Exception {
        start();
        assertTrue(platform().getActivityEvents().containsAll(
                Arrays.asList("onStart", "onResume", "onRequestPermissionsResult")));
        // Wrong password: the server refuses it, and no web view exists yet.
        Harness.accountLogin("player01", "wrong1");
        Harness.waitPrinted("登陆失败");
        assertNull(shell.mWebView);
        // The failed attempt put up another login screen, which login() fills.
        login();
        assertEquals("10086", SdkTool.getInstance().aid);
        JSONObject info = SdkTool.getInstance().loginInfo;
        assertEquals(uid, info.getString("uid"));
        // The token the page receives is the one stored in LoginInfomayi after the login.
        assertEquals(LoginInfomayi.zhognshangToken, info.getString("token"));
        assertEquals("zongyou", info.getString("plantform"));
        assertEquals(MainActivity.GAME_URL, shadowOf(shell.mWebView).getLastLoadedUrl());
        assertTrue(shell.mWebView.getSettings().getJavaScriptEnabled());
        // The WebView is the first child of the content frame.
        assertSame(shell.mWebView, ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0));
        page().getLoginInfo();
        // Lets the posted answer run on the main thread.
        idle(0);
        // The answer embeds the string form of the same JSONObject.
        assertEquals("loginResult(" + info + ")", js());
    }

    /** The page's pay reaches the order flow; leaving the pay screen answers payResult 1, then 0. */
    @Test
    public void pagePayAnswersPayResult() throws Exception {
        start();
        login();
        // objJson is nested as a string, as the page sends it.
        String pay = payJson(new JSONObject().put("gameorder", "g1").put("ext1", "x1"));
        page().pay(pay);
        ZwWebPayActivity screen = payScreen();
        Map<String, String> infos = platform().getLastPayInfos();
        assertEquals("g1", infos.get("gameOrder"));
        assertEquals("x1", infos.get("pext"));
        // The order request carries roleID 88 as roleid and buyTitle as product_name.
        Map<String, String> order = SdkServer.lastRequest("order/create");
        assertEquals("88", order.get("roleid"));
        assertEquals("60钻石", order.get("product_name"));
        // Marks this order paid on the server before the screen closes; that paid state gives the
        // answer 1.
        SdkServer.setOrderPaid(SdkServer.lastOrderId());
        screen.finish();
        // Waited for rather than checked at once, because the answer can arrive from another
        // thread.
        waitJs("payResult({\"result\":1})");
        // The same order content again, this time unpaid, so the answer is 0.
        page().pay(pay);
        payScreen().finish();
        waitJs("payResult({\"result\":0})");
    }

    /** Report types 1-5 send their event with the composite role id; type 6 sends nothing. */
    @Test
    public void pageReportsSendTheirEvent() throws Exception {
        start();
        login();
        // Type 6 is included to show that it records no event.
        for (int type = 1; type <= 6; type++) {
            page().report(report(type).toString());
        }
        idle(0);
        assertEquals(Arrays.asList("loginServerBefore", "loginServer", "createRoleInfo", "postRoleLevel",
                "enterGameView"), platform().getEvents());
        // Composite role id: roleID 88, oldZoneId 1 and openId open1, joined with underscores.
        assertEquals("88_1_open1", platform().getLastEventInfos().get("roleid"));
    }

    /** Logout and change account log in again and reload, and an ask made before the login gets it; exit ends the app. */
    @Test
    public void logoutAndChangeAccountReloadExitEnds() throws Exception {
        start();
        login();
        // Logout through the platform core, after which the page is reloaded once.
        ZSwanCore.getInstance().zhuxiao(shell);
        Harness.waitPrinted("注销成功");
        assertEquals(1, shadowOf(shell.mWebView).getReloadInvocations());
        page().getLoginInfo();
        idle(0);
        // No JavaScript was run: the ask is held until the next login.
        assertNull(js());
        login();
        // The ask made while logged out is answered once the login completes.
        assertEquals("loginResult(" + SdkTool.getInstance().loginInfo + ")", js());
        ZSwanCore.getInstance().changeAccount(shell);
        // The switch puts up the login screen; it is built, then the clock moves 2.5 seconds
        // before the switch result is awaited.
        Harness.startNext(ZwSelectLoginActivity.class);
        idle(2500);
        Harness.waitPrinted("切换账号成功");
        // Two reloads in all, counting the one after logout.
        assertEquals(2, shadowOf(shell.mWebView).getReloadInvocations());
        // The switch put up another login screen, which is taken off the queue here.
        Harness.startNext(ZwSelectLoginActivity.class);
        assertExits(new Runnable() {
            public void run() {
                // Back shows the exit dialog, and its positive button ends the app.
                shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle(0);
            }
        });
    }

    /** SdkTool's reading: a missing key leaves the later fields empty, in report and in objJson. */
    @Test
    public void missingKeyLeavesLaterFieldsEmpty() throws Exception {
        start();
        JSONObject report = report(1);
        // Without oldZoneId the zone becomes 0 and openId, though present, is left empty, giving
        // 88_0_.
        report.remove("oldZoneId");
        SdkTool.getInstance().report(report);
        assertEquals("88_0_", platform().getLastEventInfos().get("roleid"));
        // objJson lacks gameorder, so gameOrder and pext come out empty even though ext1 is
        // present, while money still comes from rmb 6.
        SdkTool.getInstance().pay(new JSONObject(payJson(new JSONObject().put("ext1", "x1"))));
        Map<String, String> infos = platform().getLastPayInfos();
        assertEquals("6", infos.get("money"));
        assertEquals("", infos.get("gameOrder"));
        assertEquals("", infos.get("pext"));
    }

    // ---- the page's JSON, as index.html builds it ----

    private static JSONObject role() throws JSONException {
        return new JSONObject().put("serverID", "1").put("serverName", "s1").put("roleID", "88")
                .put("roleName", "hero").put("roleLevel", "1").put("vipLevel", "0");
    }

    private static String payJson(JSONObject objJson) throws JSONException {
        return role().put("rmb", "6").put("chargeId", "1").put("buyTitle", "60钻石").put("buyName", "60钻石")
                .put("goodNum", "1").put("objJson", objJson.toString()).toString();
    }

    private static JSONObject report(int type) throws JSONException {
        return role().put("roleCreatTime", "1700000000").put("roleLevelChangeTime", "1700000000")
                .put("type", type).put("oldZoneId", 1).put("openId", "open1");
    }

    // ---- the user and the page ----

    private void start() {
        shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.acceptPermissionPrompt(shell);
        Harness.waitPrinted("初始化成功  ");
    }

    /** An account login on the screen login() put up; waits for the next LoginCallback(1). */
    private void login() {
        // Reference to the current login info, compared by identity below, so even an identical
        // new object counts as a new login.
        final JSONObject before = SdkTool.getInstance().loginInfo;
        // Moves the main looper's clock 600 ms before the form is used.
        idle(600);
        Harness.accountLogin("player01", "abc123");
        Harness.idleUntil("LoginCallback(1)", new Callable<Boolean>() {
            public Boolean call() {
                return SdkTool.getInstance().loginInfo != before;
            }
        });
        // Runs what the login callback posted to the main thread.
        idle(0);
    }

    private JniTool page() {
        // The object the shell registered under JniTool.JS_NAME; calling its methods acts as the
        // page would.
        return (JniTool) shadowOf(shell.mWebView).getJavascriptInterface(JniTool.JS_NAME);
    }

    private String js() {
        // Null when nothing has been evaluated yet.
        return shadowOf(shell.mWebView).getLastEvaluatedJavascript();
    }

    private void waitJs(final String script) {
        Harness.idleUntil(script, new Callable<Boolean>() {
            public Boolean call() {
                return script.equals(js());
            }
        });
    }

    private static ZsPlatform platform() {
        return ZSwanCore.getInstance().getPlatform();
    }

    private static ZwWebPayActivity payScreen() {
        Harness.idleUntil("web pay screen", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(Harness.app()).peekNextStartedActivity();
                // Waits until a queued start intent has a component.
                return next.getComponent() != null;
            }
        });
        return Harness.startNext(ZwWebPayActivity.class);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock by ms and runs what falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the action with System.exit trapped; it must end the app (finish, exit). */
    private void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other check is allowed, which also lets the finally block put the old manager
            // back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying its status.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only if the action returned without exiting.
            fail("the app did not end");
        } catch (SecurityException e) {
            // The app must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The shell Activity must also have been finished.
        assertTrue(shell.isFinishing());
    }
}
