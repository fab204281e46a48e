/*
 * Drives the login screens of ZwSelectLoginActivity from the demo: phone and account registration,
 * forgotten and changed passwords, the phone and ID-card bind screens, and how force_bind hides
 * their close buttons. openLogin and login build MainActivity, wait for 初始化成功 and press the login
 * button. After that, screens holds the ZwSelectLoginActivity under test, and view, type and tap
 * act only on its visible fragment. main is kept so saved login values and dialogs can be checked
 * against the game activity.
 */
package com.fenledor.mobile.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.example.administrator.zongyoudemo.MainActivity;
import com.example.administrator.zongyoudemo.R;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginAccountFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** The registration, password and bind screens, from the demo's 登录 button. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String PHONE = "13800138000";
    private MainActivity main;
    private ZwSelectLoginActivity screens;

    @Before
    public void setUp() {
        Harness.reset();
        Harness.grantPermissions();
    }

    @Test
    public void phoneRegistrationCountsDownAndLogsIn() {
        openLogin(R.id.fenledor_lv_user_register);
        // This number differs from PHONE only in its second digit and has the same length, yet it
        // is refused with a toast.
        type(R.id.fenledor_et_register_phone, "12800138000");
        tap(R.id.fenledor_bt_phone_register_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.fenledor_et_register_phone, PHONE);
        tap(R.id.fenledor_bt_phone_register_code);
        final Button code = (Button) view(R.id.fenledor_bt_phone_register_code);
        // The button is disabled only once the code request has gone out and the countdown has
        // begun.
        idleUntil("countdown", new Callable<Boolean>() {
            public Boolean call() {
                return !code.isEnabled();
            }
        });
        assertEquals("regphone", SdkServer.lastRequest("user/sendCode").get("code_type"));
        // After 59 s the button is still disabled, and after 60.5 s in all it is enabled again
        // with its label restored, so the countdown ends inside that 1.5 s window.
        idle(59000);
        assertFalse(code.isEnabled());
        idle(1500);
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
        type(R.id.fenledor_et_register_code, SdkServer.lastCode(PHONE));
        // "abc12" fails for having 5 characters. "abc_123" is long enough but fails on the
        // underscore. The assertNull below shows that neither reached user/phoneReg.
        type(R.id.fenledor_et_register_pwd, "abc12");
        tap(R.id.fenledor_bt_result_register);
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        type(R.id.fenledor_et_register_pwd, "abc_123");
        tap(R.id.fenledor_bt_result_register);
        assertEquals("密码只能大小写字母和数字", ShadowToast.getTextOfLatestToast());
        assertNull(SdkServer.lastRequest("user/phoneReg"));
        type(R.id.fenledor_et_register_pwd, "abc123");
        tap(R.id.fenledor_bt_result_register);
        assertLoggedIn(PHONE, "abc123");
    }

    @Test
    public void accountRegistrationFromPhoneScreenLogsIn() {
        openLogin(R.id.fenledor_lv_user_register);
        // Account registration is reached from the phone registration screen, not straight from
        // the choice screen.
        tap(R.id.fenledor_bt_account_register);
        type(R.id.fenledor_et_account_register, "player01");
        type(R.id.fenledor_et_account_register_pwd, "abc123");
        type(R.id.fenledor_et_account_register_result_pwd, "abc124");
        tap(R.id.fenledor_bt_result_account_register);
        assertEquals("确认密码和密码不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.fenledor_et_account_register_result_pwd, "abc123");
        tap(R.id.fenledor_bt_result_account_register);
        assertLoggedIn("player01", "abc123");
        // The server stored the password that was typed, not a transformed one.
        assertEquals("abc123", SdkServer.passwordOf("player01"));
    }

    @Test
    public void forgotPasswordResetsItAndTheSavedLogin() {
        // The account name is the phone number itself, so the reset by phone finds it.
        SdkServer.addAccount(PHONE, "old123");
        openLogin(R.id.zw_user_login);
        tap(R.id.fenledor_tv_forget_pwd);
        type(R.id.fenledor_et_forget_phone, PHONE);
        tap(R.id.fenledor_bt_forget_code);
        idleUntil("code", requested("user/sendCode"));
        assertEquals("findpwd", SdkServer.lastRequest("user/sendCode").get("code_type"));
        type(R.id.fenledor_et_forget_code, SdkServer.lastCode(PHONE));
        type(R.id.fenledor_et_forget_pwd, "new123");
        tap(R.id.fenledor_bt_result_forget_pwd);
        idleUntil("back to account login", shownIs(ZwLoginAccountFragment.class));
        assertEquals("new123", SdkServer.passwordOf(PHONE));
        // The saved login is updated to the new password, and auto-login is still on.
        assertSaved(PHONE, "new123");
    }

    @Test
    public void changePasswordReturnsToAccountLoginAndSavesIt() {
        SdkServer.addAccount("player01", "old123");
        openLogin(R.id.zw_user_login);
        tap(R.id.fenledor_tv_forget_pwd);
        tap(R.id.fenledor_bt_change_pwd);
        type(R.id.fenledor_et_changepwd_user, "player01");
        type(R.id.fenledor_et_changepwd_old_pwd, "old123");
        // The new password equals the old one, which is refused before any request.
        type(R.id.fenledor_et_changepwd_new_pwd, "old123");
        type(R.id.fenledor_et_changepwd_new_result_pwd, "old123");
        tap(R.id.fenledor_bt_change_pwd);
        assertEquals("新密码不能和旧密码一致", ShadowToast.getTextOfLatestToast());
        type(R.id.fenledor_et_changepwd_new_pwd, "new123");
        type(R.id.fenledor_et_changepwd_new_result_pwd, "new123");
        tap(R.id.fenledor_bt_change_pwd);
        idleUntil("back to account login", shownIs(ZwLoginAccountFragment.class));
        assertEquals("new123", SdkServer.passwordOf("player01"));
        assertSaved("player01", "new123");
    }

    @Test
    public void boundPhoneLeadsToIdCardScreen() {
        // These values are set before login; login then leads straight to the bind phone screen,
        // with its close button hidden.
        SdkServer.setUserValue("open_bind", 1);
        SdkServer.setUserValue("force_bind", 1);
        login("player01");
        screens = Harness.startNext(ZwSelectLoginActivity.class);
        assertEquals(View.GONE, view(R.id.fenledor_iv_close).getVisibility());
        type(R.id.fenledor_et_bind_phone, PHONE);
        tap(R.id.fenledor_bt_bind_phone_gcode);
        idleUntil("code", requested("user/sendCode"));
        type(R.id.fenledor_et_bind_phone_code, SdkServer.lastCode(PHONE));
        tap(R.id.fenledor_bt_result_bind_phone);
        idleUntil("ID-card screen", shownIs(ZwBindCardFragment.class));
        // The bind sends the current user's id with code type bindphone. Afterwards the phone
        // number has the account's password, abc123, on the server.
        assertEquals(ZwBaseInfo.gUser.getUser_id(), SdkServer.lastRequest("user/bindPhone").get("user_id"));
        assertEquals("bindphone", SdkServer.lastRequest("user/bindPhone").get("code_type"));
        assertEquals("abc123", SdkServer.passwordOf(PHONE));
    }

    @Test
    public void minorsIdCardKeepsAgeAndStartsOnlineCheck() {
        SdkServer.setUserValue("open_bind", 3);
        SdkServer.setUserValue("count_open", 1);
        SdkServer.setUserValue("age", 20);
        SdkServer.setUserValue("online_state", 1);
        login("player01");
        screens = Harness.startNext(ZwSelectLoginActivity.class);
        type(R.id.fenledor_et_bind_card_name, "张三");
        // This number differs from the accepted one only in its last digit and is refused with a
        // toast.
        type(R.id.fenledor_et_bind_card, "110105201503070022");
        tap(R.id.fenledor_bt_result_bind_card);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(R.id.fenledor_et_bind_card, "110105201503070021");
        tap(R.id.fenledor_bt_result_bind_card);
        idleUntil("bind finished", new Callable<Boolean>() {
            public Boolean call() {
                return screens.isFinishing();
            }
        });
        // The age must be under 18 after the bind, even though the server's age value was set to
        // 20 before login.
        assertTrue(ZwBaseInfo.gUser.getAge() > 0 && ZwBaseInfo.gUser.getAge() < 18);
        // The online check is sent after the bind and carries the age held on the client.
        idleUntil("online check", requested("game/checkonline"));
        assertEquals(String.valueOf(ZwBaseInfo.gUser.getAge()),
                SdkServer.lastRequest("game/checkonline").get("age"));
        // the check's answer (time used up) is shown over the game, not the closed bind screen
        idleUntil("limit dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The dialog's context is a ContextWrapper, so its base context is compared with main.
        assertSame(main, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    /** force_bind: 1 and 2 keep the phone screen open, 1 and 3 the ID-card screen. */
    @Test
    public void forceBindHidesTheCloseButtons() {
        // Logs in once, then for each force value builds fresh phone and card screens directly.
        // For example, force 2 hides the phone close button but shows the card one.
        login("player01");
        int[] phoneClose = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        int[] cardClose = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        for (int force = 0; force < 4; force++) {
            // force_bind is changed on the client's user object only, so no server request is
            // needed between rounds.
            ZwBaseInfo.gUser.setForce_bind(force);
            screens = open("bind");
            assertEquals("phone " + force, phoneClose[force], view(R.id.fenledor_iv_close).getVisibility());
            screens = open("card");
            assertEquals("card " + force, cardClose[force], view(R.id.fenledor_iv_close).getVisibility());
        }
    }

    /**
     * Builds the screen straight from a loginType extra, skipping the login flow; callers store
     * the result in screens so view reads it.
     */
    private ZwSelectLoginActivity open(String loginType) {
        Intent intent = new Intent(main, ZwSelectLoginActivity.class);
        intent.putExtra("loginType", loginType);
        return Robolectric.buildActivity(ZwSelectLoginActivity.class, intent).setup().get();
    }

    /** Starts the demo, taps 登录, ticks the agree box and taps the choice given. */
    private void openLogin(int choice) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitPrinted("初始化成功");
        main.findViewById(R.id.loginBtn).performClick();
        screens = Harness.startNext(ZwSelectLoginActivity.class);
        ((CheckBox) view(R.id.fenledor_cb_rule)).setChecked(true);
        tap(choice);
    }

    /** An account logs in on the account screen (the way to the bind screens). */
    private void login(String user) {
        SdkServer.addAccount(user, "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitPrinted("初始化成功");
        main.findViewById(R.id.loginBtn).performClick();
        Harness.accountLogin(user, "abc123");
        Harness.waitPrinted("登陆成功");
        // Idles so work posted after the login message runs; callers then take the next started
        // screen themselves.
        idle(200);
    }

    /**
     * Used only after registrations. It checks that the token's user id matches the parsed
     * user_id, that the SDK token was copied into LoginInfomayi, that the float logo is in main's
     * window, that the login screen is finishing and that the credentials were saved. It also
     * checks that AppLog's first event is register and waits for a ttsdklog_register log with this
     * user's id.
     */
    private void assertLoggedIn(String account, String password) {
        Harness.waitPrinted("登陆成功");
        assertEquals(Long.parseLong(ZwBaseInfo.gUser.getUser_id()), ZwSDK.getInstance().getZWToken().getUserID());
        assertEquals(ZwBaseInfo.gUser.getSdk_token(), LoginInfomayi.zhognshangToken);
        assertNotNull(main.getWindow().getDecorView().findViewWithTag(ZwFloatLogoMenu.TAG_LOGO));
        assertTrue(screens.isFinishing());
        assertSaved(account, password);
        // a registration: reported to the ad attribution and to the SDK's log
        assertEquals("register", AppLog.getEvents().get(0).name);
        final String uid = ZwBaseInfo.gUser.getUser_id();
        idleUntil("register log", new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, String> log : SdkServer.requests("game/pushsdklog")) {
                    if ("ttsdklog_register".equals(log.get("log_type")) && uid.equals(log.get("user_id"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void assertSaved(String account, String password) {
        assertEquals(account, ZwUtils.getStringKeyForValue(main, "fenledor_account"));
        assertEquals(password, ZwUtils.getStringKeyForValue(main, "fenledor_password"));
        // Auto-login must be switched on along with the stored account and password.
        assertTrue(ZwUtils.getStringKeyForBoolValue(main, "fenledor_auto_login"));
    }

    /**
     * Returns the first visible fragment. It throws when none is visible, so the failure says no
     * screen is shown rather than failing on a null.
     */
    private Fragment shown() {
        for (Fragment f : screens.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no screen shown");
    }

    /**
     * shown is called again on every poll, so a fragment switch counts as soon as it happens.
     */
    private Callable<Boolean> shownIs(final Class<?> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(shown());
            }
        };
    }

    private static Callable<Boolean> requested(final String path) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return SdkServer.lastRequest(path) != null;
            }
        };
    }

    private View view(int id) {
        // Searches only the visible fragment's views, so an id that exists only on a hidden
        // fragment is not found there.
        return shown().getView().findViewById(id);
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** A user's tap, more than isClickAllowed's 500 ms after the last. */
    private void tap(int id) {
        idle(600);
        // performClick returns true only when a listener ran, so the assert catches a view that
        // has no click handler.
        assertTrue(view(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void idleUntil(String what, Callable<Boolean> condition) {
        Harness.idleUntil(what, condition);
    }
}
