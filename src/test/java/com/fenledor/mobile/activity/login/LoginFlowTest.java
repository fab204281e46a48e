/*
 * Drives the demo's login through Robolectric from the demo's login button to the login callback.
 * Each test starts MainActivity and waits for SDK init, then seeds accounts on SdkServer or saved
 * logins on the device. It then opens ZwSelectLoginActivity and works its views by id through the
 * tap, type and text helpers. tap runs the main looper before and after each click, so work the
 * screen posts lands in order. assertLoggedIn is the shared end check: login output, screen
 * finishing, SDK token, float logo and the saved login at the head of the list.
 */
package com.fenledor.mobile.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.zongyoudemo.MainActivity;
import com.example.administrator.zongyoudemo.R;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** From the demo's 登录 button through the login screens to LoginCallback. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The demo activity, read by openLogin and assertLoggedIn, so startDemo must run before either
     * in every test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Harness.reset();
        Harness.grantPermissions();
    }

    /**
     * Every login test presses the demo's button only after init has reported success, so the
     * login screens never open on an uninitialised SDK.
     */
    private void startDemo() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitPrinted("初始化成功");
    }

    @Test
    public void accountLoginWrongThenRightPassword() {
        startDemo();
        // addAccount returns the new account's uid, which assertLoggedIn later compares with the
        // user id in the SDK token.
        String uid = SdkServer.addAccount("player01", "secret01");
        ZwSelectLoginActivity screen = openLogin();
        // The account-login entry is tapped while the agreement box is still unchecked, so the
        // screen only raises the agreement toast and stays on the choice view.
        tap(screen, R.id.zw_user_login);
        assertEquals("请先阅读并同意游戏用户注册协议", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.fenledor_cb_rule);
        tap(screen, R.id.zw_user_login);
        type(screen, R.id.fenledor_et_login_user, "player01");
        // Wrong password for an existing account: the server refuses it, the toast carries the
        // refusal, and the screen stays open for a retry on the same fields.
        type(screen, R.id.fenledor_et_login_pwd, "secret02");
        tap(screen, R.id.fenledor_bt_login);
        Harness.waitPrinted("登陆失败");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.fenledor_et_login_pwd, "secret01");
        // The eye shows the password as text, and hides it again.
        TextView pwd = screen.findViewById(R.id.fenledor_et_login_pwd);
        // The touch x sits one pixel inside the right padding edge, at the field's right-hand end
        // where the eye icon is; for a 300 px field with 20 px right padding, x = 300 - 20 - 1 =
        // 279.
        int eye = pwd.getWidth() - pwd.getPaddingRight() - 1;
        // A lone ACTION_UP at y = 1 toggles the field; no DOWN event is sent first, so the toggle
        // happens on the up event.
        pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eye, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eye, 1, 0));
        // A second touch on the same spot flips the field back to the masked password type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        tap(screen, R.id.fenledor_bt_login);
        assertLoggedIn(screen, uid, "player01", "secret01");
        assertEquals("player01,欢迎进入游戏", ShadowToast.getTextOfLatestToast());
    }

    /** ZwLoginAccountFragment: trimmed fields, first failing check wins, 6 and 20 pass. */
    @Test
    public void accountFormChecksInOrder() {
        startDemo();
        ZwSelectLoginActivity screen = openLogin();
        tap(screen, R.id.fenledor_cb_rule);
        tap(screen, R.id.zw_user_login);
        // 21 characters, one over the 20 limit; long21.substring(1) is exactly 20, so it passes
        // the password length check in the last row.
        String long21 = "abcdefghij0123456789k";
        // Each row is user, password and expected toast, run in order on one screen. Only the last
        // row passes every local check, so it alone reaches the server, with " abc123 " trimmed to
        // the 6 characters "abc123", the shortest length allowed.
        String[][] cases = {
                {"", "secret01", "账号/手机号或者密码不能为空"},
                {"abc12", "  ", "账号/手机号或者密码不能为空"},
                {"  abc12  ", "x", "账号或者绑定的手机号不能少于6位"},
                {long21, "x", "账号或者绑定的手机号不能大于20位"},
                {"player01", "abc12", "密码不能少于6位"},
                {"player01", long21, "密码不能大于20位"},
                {"player01", " player01", "密码和用户名不能一致"},
                {" abc123 ", long21.substring(1), "账号不存在"}};
        for (String[] c : cases) {
            type(screen, R.id.fenledor_et_login_user, c[0]);
            type(screen, R.id.fenledor_et_login_pwd, c[1]);
            tap(screen, R.id.fenledor_bt_login);
            // Only the row that reaches the server needs a wait; the local checks have already
            // toasted by the time tap returns.
            if (c[2].equals("账号不存在")) {
                Harness.waitPrinted("登陆失败");
            }
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // A single login request shows that every earlier row was stopped on the device before any
        // network call.
        assertEquals(1, SdkServer.requests("user/login").size());
        assertEquals("abc123", SdkServer.lastRequest("user/login").get("username"));
    }

    @Test
    public void quickRegistrationWithTwoSavedLoginsAsksFirstAndTakesScreenshot() {
        SdkServer.setSaveMsgState(1);
        startDemo();
        // two earlier logins, then logged out (auto login off)
        ZwLoginUtil.saveLoginInfo(main, "olduser1", "oldpass1", new ArrayList<LoginInfo>());
        ZwLoginUtil.saveLoginInfo(main, "olduser2", "oldpass2", ZwLoginUtil.getLoginInfo(main));
        ZwSelectLoginActivity screen = openLogin();
        tap(screen, R.id.fenledor_cb_rule);
        tap(screen, R.id.fenledor_lv_quick_login);
        // With two saved logins the quick registration asks for confirmation first, and no
        // randUser request goes out until the positive button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(0, SdkServer.requests("user/randUser").size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.idleUntil("generated account", visible(screen, R.id.fenledor_tv_generate_user));
        // The generated name is read back off its label by stripping the label's prefix, and
        // passwordOf gives the password the server assigned to that name.
        String name = text(screen, R.id.fenledor_tv_generate_user).replace("账号：", "");
        assertEquals("密码：" + SdkServer.passwordOf(name), text(screen, R.id.fenledor_tv_generate_pwd));
        // 1100 ms of main-looper time lets the delayed screenshot step run, after which its
        // message replaces the text on the generated-account view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("已为您截图保存账号密码到相册，请妥善保管", text(screen, R.id.fenledor_tv_generate_msg));
        File shot = null;
        // The screenshot path is taken from the media-scan broadcast; if several were sent, the
        // last one wins.
        for (Intent sent : shadowOf(Harness.app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                shot = new File(sent.getData().getPath());
            }
        }
        assertTrue("screenshot saved", shot != null && shot.length() > 0);
        tap(screen, R.id.fenledor_bt_enter);
        // The uid comes from ZwBaseInfo.gUser because this account was made by the server's
        // random-user call, not by addAccount.
        assertLoggedIn(screen, ZwBaseInfo.gUser.getUser_id(), name, SdkServer.passwordOf(name));
    }

    @Test
    public void autoLoginAboutTwoSecondsAfterTheScreen() {
        startDemo();
        String uid = SdkServer.addAccount("player01", "secret01");
        // A login saved before the screen opens makes the screen show that account in its
        // auto-login view, checked two lines below.
        ZwGetAccountUtil.saveLoginInfo(main, "player01", "secret01");
        long start = System.nanoTime();
        ZwSelectLoginActivity screen = openLogin();
        assertEquals("player01", text(screen, R.id.fenledor_tv_auto_account));
        Harness.waitPrinted("登陆成功");
        // Wall-clock nanoseconds divided by 1,000,000 give milliseconds; the 1900 ms floor leaves
        // 100 ms of slack under a two-second delay.
        long waited = (System.nanoTime() - start) / 1000000;
        assertTrue("logged in after " + waited + " ms", waited >= 1900);
        assertLoggedIn(screen, uid, "player01", "secret01");
    }

    /** The auto login still lands when its screen is gone before the server answers. */
    @Test
    public void autoLoginLandsAfterItsScreenIsGone() {
        startDemo();
        SdkServer.addAccount("player01", "secret01");
        ZwGetAccountUtil.saveLoginInfo(main, "player01", "secret01");
        main.findViewById(R.id.loginBtn).performClick();
        // The started intent is built into a controller by hand so the test can pause, stop and
        // destroy the screen itself.
        ActivityController<ZwSelectLoginActivity> screen = Robolectric.buildActivity(
                ZwSelectLoginActivity.class, shadowOf(Harness.app()).getNextStartedActivity()).setup();
        // The stand-in answers only once the test lets go of it.
        synchronized (SdkServer.class) {
            // The 2500 ms deadline lies past the two-second auto-login delay, so the login request
            // has gone out before teardown, while the lock still holds its answer back.
            final long sent = System.nanoTime() + 2500 * 1000000L;
            Harness.idleUntil("the login sent", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.nanoTime() > sent;
                }
            });
            // The screen is torn down inside the lock; the server's answer can only arrive after
            // the block ends.
            screen.pause().stop().destroy();
        }
        Harness.waitPrinted("登陆成功");
        // The success that lands after teardown comes from the one request sent before it.
        assertEquals(1, SdkServer.requests("user/login").size());
    }

    @Test
    public void switchAccountPicksAndDeletesSavedLogins() throws Exception {
        startDemo();
        String uid1 = SdkServer.addAccount("player01", "secret01");
        SdkServer.addAccount("player02", "secret02");
        ZwGetAccountUtil.saveLoginInfo(main, "player01", "secret01");
        // Five milliseconds between the saves keeps their save times apart, so player02, saved
        // last, ranks as the most recent login.
        Thread.sleep(5);
        ZwGetAccountUtil.saveLoginInfo(main, "player02", "secret02");
        ZwSelectLoginActivity screen = openLogin();
        tap(screen, R.id.fenledor_switch);
        TextView recent = screen.findViewById(R.id.fenledor_tv_recent_login_account);
        assertEquals("player02", recent.getText().toString());
        // The same right-edge touch as the password eye; on the recent-account field it opens the
        // popup of saved logins.
        int x = recent.getWidth() - recent.getPaddingRight() - 1;
        recent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(Harness.app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getCount());
        assertEquals(1, withText(list.getChildAt(0), "player02", View.FIND_VIEWS_WITH_TEXT).size());
        // The delete control of the first row, found by its content description, removes player02
        // from both the popup list and the stored logins.
        withText(list.getChildAt(0), "删除", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals(1, ZwLoginUtil.getLoginInfo(main).size());
        // Picking player01 closes the popup and puts that name in the recent-account field.
        withText(list, "player01", View.FIND_VIEWS_WITH_TEXT).get(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals("player01", recent.getText().toString());
        tap(screen, R.id.fenledor_bt_login);
        assertLoggedIn(screen, uid1, "player01", "secret01");
        // Logging in with a login that is already saved keeps one entry rather than adding a
        // second.
        assertEquals(1, ZwLoginUtil.getLoginInfo(main).size());
    }

    /**
     * The demo button starts the select-login screen; Harness.startNext turns the started intent
     * into a running activity, and the idle runs the work its start posted.
     */
    private ZwSelectLoginActivity openLogin() {
        main.findViewById(R.id.loginBtn).performClick();
        ZwSelectLoginActivity screen = Harness.startNext(ZwSelectLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** LoginCallback(1) with the account's uid and token, float menu up, login saved, screen gone. */
    private void assertLoggedIn(Activity screen, String uid, String name, String password) {
        Harness.waitPrinted("登陆成功");
        assertTrue(screen.isFinishing());
        // String.valueOf lets the string uid be compared with whatever getUserID returns.
        assertEquals(uid, String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
        assertEquals(ZwSDK.getInstance().getZWToken().getSdkToken(), LoginInfomayi.zhognshangToken);
        assertNotNull(main.getWindow().getDecorView().findViewWithTag(ZwFloatLogoMenu.TAG_LOGO));
        // Index 0 must be the account just used, so a successful login puts its login at the head
        // of the saved list.
        LoginInfo last = ZwLoginUtil.getLoginInfo(main).get(0);
        assertEquals(name + "/" + password, last.getU() + "/" + last.getP());
    }

    private static void tap(Activity screen, int id) {
        // Each tap first lets 600 ms of main-looper time pass, so work posted with a delay up to
        // that has run before the view is looked up; the idle after the click runs what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View view = screen.findViewById(id);
        // A hidden view fails the test instead of taking a click no user could make.
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches visible text or content description depending on the flags; the
     * list is fresh and stays empty when nothing matches.
     */
    private static ArrayList<View> withText(View root, String text, int flags) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, flags);
        return found;
    }

    /**
     * Used as an idleUntil condition; a view not yet in the layout counts as not visible instead
     * of throwing.
     */
    private static Callable<Boolean> visible(final Activity screen, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = screen.findViewById(id);
                return v != null && v.isShown();
            }
        };
    }
}
