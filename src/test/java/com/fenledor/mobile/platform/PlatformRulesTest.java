/*
 * Pins rules the after-login flows rest on: orientation codes, which result codes print, and which
 * anti-addiction branch a login takes. The tests call ZwPlatform, ZwSDK, ZwLoginControl and
 * HandlerThreadUtils directly. They set users as JSON in ZwBaseInfo.gUser and read outcomes from
 * dialogs, printed output and SdkServer's request log. The checks helper idles until SdkServer has
 * seen a given number of game/checkonline requests, which both online-check tests use to wait on
 * the repeating check.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.example.administrator.zongyoudemo.MainActivity;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Rules the after-login flows rest on: orientation codes, result codes, anti-addiction branches. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @Test
    public void orientationCodesMapToAndroidValues() {
        // Pairs of SDK code and Android ActivityInfo value: 0 to portrait (1), 1 to landscape (0),
        // 2 to sensor (4), 3 to sensor landscape (6).
        int[][] codeToAndroid = {{0, 1}, {1, 0}, {2, 4}, {3, 6}};
        for (int[] c : codeToAndroid) {
            ZwPlatform.getInstance().zwSetScreenOrientation(c[0]);
            assertEquals("code " + c[0], c[1], ZwBaseInfo.screenOrientation);
        }
    }

    /** SDK result codes reach the game's callbacks: 11 pay failed, 5 login failed, 8 logout, 36 exit; others none. */
    @Test
    public void resultCodesReachGameCallbacks() {
        Harness.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.waitPrinted("初始化成功");
        // Each row is a code and exactly the text it must add to the printed output; code 4 adds
        // nothing.
        String[][] codeToPrinted = {{"4", ""}, {"11", "支付失败\n"},
                {"5", "登陆失败\n"}, {"8", "注销成功\n"}, {"36", "退出成功\n"}};
        for (String[] c : codeToPrinted) {
            // Only text printed after this mark is compared, so init output and earlier codes do
            // not count.
            int before = Harness.printed().length();
            ZwSDK.getInstance().onResult(Integer.parseInt(c[0]), "");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("code " + c[0], c[1], Harness.printed().substring(before));
        }
    }

    /** Login-time anti-addiction: which dialog, or whether the online check (game/checkonline) starts. */
    @Test
    public void loginDialogsByCountRemainedAndAge() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZwBaseInfo.gContext = game;
        // count_open, night_open_sign_out, remained_ts, age -> outcome; each case's user_id is its index
        Object[][] cases = {
                {1, 0, 0, 0, "real-name dialog"}, {1, 0, 0, 15, "exit dialog"}, {0, 1, 0, 17, "exit dialog"},
                {1, 0, 0, 20, "none"}, {0, 0, 3600, 10, "none"}, {1, 0, 3600, 0, "online check"},
                {0, 1, 3600, 17, "online check"}};
        List<String> checked = new ArrayList<>();
        // Each case's user_id is its index, so the user ids of the game/checkonline requests at
        // the end name, in order, the cases that started a check.
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            // Rows: with count_open 1 and no time left, age 0 gets the real-name dialog and 15 the
            // exit dialog; night sign-out exits at 17; age 20 and a user with neither switch pass;
            // time remaining with a switch on starts the check.
            ZwBaseInfo.gUser = new Gson().fromJson("{user_id:'" + i + "',check_ts:60,count_open:" + c[0]
                    + ",night_open_sign_out:" + c[1] + ",remained_ts:" + c[2] + ",age:" + c[3] + ",msg:'m'}",
                    UserData.class);
            // The latest dialog is captured first, so only a dialog shown by this case counts as
            // new.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            ZwLoginControl.getInstance().startFloatViewService(game, null, null, true);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // A visible positive button marks the real-name dialog; a new dialog without one is
            // the exit dialog.
            String outcome = shown == before ? "none"
                    : shown.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE ? "real-name dialog"
                    : "exit dialog";
            // Online-check cases show no dialog, so the case is confirmed by waiting for one more
            // checkonline request instead.
            if (c[4].equals("online check")) {
                checked.add(String.valueOf(i));
                checks(checked.size());
                outcome = "online check";
            }
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], outcome);
            // force_bind is set to 3 only in the real-name case.
            assertEquals(c[4].equals("real-name dialog") ? 3 : 0, ZwBaseInfo.gUser.getForce_bind());
            // Clearing the check thread's pending callbacks keeps one case's repeating check from
            // adding requests during the next case.
            HandlerThreadUtils.getInstance().removeCallbacks();
        }
        List<String> users = new ArrayList<>();
        for (Map<String, String> request : SdkServer.requests("game/checkonline")) {
            users.add(request.get("user_id"));
        }
        assertEquals(checked, users);
    }

    /**
     * The online check: a failed request ends quietly; state 0 keeps checking every check_ts
     * seconds; state 2 stops, bars login, asks for the ID card.
     */
    @Test
    public void onlineCheckStates() {
        // Exceptions nobody catches on any thread are collected here instead of ending the run;
        // the old handler comes back in finally.
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception no one catches on the check's thread would end the app.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            String uid = SdkServer.addAccount("player02", "secret02");
            ZwBaseInfo.gUser = new Gson().fromJson("{user_id:'" + uid + "',age:0}", UserData.class);
            SdkServer.setFailing("game/checkonline", true);
            // Checks every 30 seconds; the first request fails, yet the second still goes out
            // after 30 s of looper time.
            HandlerThreadUtils.getInstance().startThread(game, 30);
            checks(1);
            SdkServer.setFailing("game/checkonline", false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            checks(2);
            // Online state 2 bars login, sets force_bind 3, shows the real-name dialog and stops
            // the check: 60 more seconds add no fourth request.
            SdkServer.setUserValue("online_state", 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Harness.idleUntil("login barred", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ZwBaseInfo.restricted_login;
                }
            });
            assertEquals(3, SdkServer.requests("game/checkonline").size());
            assertEquals(3, ZwBaseInfo.gUser.getForce_bind());
            assertEquals("实名认证", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(3, SdkServer.requests("game/checkonline").size());
            // Comparing with an empty list puts any collected exception into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Waits for at least count requests, so requests beyond count do not stall it.
     */
    private static void checks(final int count) {
        Harness.idleUntil(count + " online checks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkServer.requests("game/checkonline").size() >= count;
            }
        });
    }
}
