/*
 * Runs the demo as a channel build with partner id 170, so login, pay, role reports and exit go
 * through ChannelUserPlugin and ChannelPayPlugin. A listener added after init collects every
 * result code, and await idles until a given code arrives. SdkServer switches, namely switch-login
 * status, channel pay type and failing endpoints, choose the branch each click takes. The last
 * test sets ZwBaseInfo.gPartner_id directly to check which ids keep the SDK's own flow.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.example.administrator.zongyoudemo.MainActivity;
import com.example.administrator.zongyoudemo.R;
import com.fenledor.channel.ChannelPayPlugin;
import com.fenledor.channel.ChannelUserPlugin;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListenerAdapter;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A partner other than 162/168 logs in, pays and reports through the channel's plugins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPartnerTest {
    private MainActivity activity;
    /**
     * Filled by the SDK listener on each onResult; tests clear it before a step whose codes they
     * check.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        Harness.reset();
        Harness.grantPermissions();
        // The manifest of a channel build carries its own partner id.
        shadowOf(Harness.app().getPackageManager()).getInternalMutablePackageInfo(
                Harness.app().getPackageName()).applicationInfo.metaData.putInt("zw_partner_id", 170);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitPrinted("初始化成功");
        // The listener is set after the init wait, so codes from init never land in results.
        ZwSDK.getInstance().setSDKListener(new ZwSDKListenerAdapter() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code);
            }
        });
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(final int code) {
        Harness.idleUntil("result " + code, new Callable<Boolean>() {
            public Boolean call() {
                return results.contains(code);
            }
        });
    }

    @Test
    public void channelLoginPayAndAccountCalls() {
        start();
        // Switch-login status 2 logs in through the channel with no SDK screen; the first login
        // reports 39 and saves the account with its server password.
        SdkServer.setSwitchLoginStatus(2);
        click(R.id.loginBtn);
        Harness.waitPrinted("登陆成功");
        assertTrue(results.contains(39));
        LoginInfo saved = ZwGetAccountUtil.getLastLoginInfo(activity, null);
        assertEquals(ZwSDK.getInstance().getUserName(), saved.getU());
        assertEquals(SdkServer.passwordOf(saved.getU()), saved.getP());
        results.clear();
        // A second press in the same session reports 4 and no new 39.
        click(R.id.loginBtn);
        await(4);
        assertFalse(results.contains(39));

        // Channel pay type 1 sends the order to ChannelPayPlugin, which receives the server's
        // order id both as the order id and inside the extension.
        SdkServer.setChannelPayType(1);
        click(R.id.payBtn);
        Harness.waitPrinted("支付失败");
        assertEquals(SdkServer.lastOrderId(), ChannelPayPlugin.getLastParams().getOrderID());
        assertTrue(ChannelPayPlugin.getLastParams().getExtension().contains(SdkServer.lastOrderId()));
        // A paid channel order reaches the game and the pay log carries the channel-authed user.
        ChannelPayPlugin.setNextPaid(true);
        // After setNextPaid(true) the next pay succeeds, and its pay log goes to game/pushsdklog
        // carrying the SDK user id from the channel login.
        click(R.id.payBtn);
        Harness.waitPrinted("支付成功");
        // The pay log can arrive after the success output, hence the idle until it is the latest
        // push.
        Harness.idleUntil("pay log", new Callable<Boolean>() {
            public Boolean call() {
                return "ttsdklog_pay".equals(SdkServer.lastRequest("game/pushsdklog").get("log_type"));
            }
        });
        Map<String, String> payLog = SdkServer.lastRequest("game/pushsdklog");
        assertNotNull(ZwSDK.getInstance().getSDKUserID());
        assertEquals(ZwSDK.getInstance().getSDKUserID(), payLog.get("user_id"));
        // Pay type 2 reports 41 and opens ZwWebPayActivity instead of calling the plugin.
        SdkServer.setChannelPayType(2);
        results.clear();
        click(R.id.payBtn);
        await(41);
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(ZwWebPayActivity.class.getName(), next.getComponent().getClassName());

        // Counting before and after shows the server-login button submits exactly one role report
        // to the channel.
        int reports = ChannelUserPlugin.getSubmitted().size();
        click(R.id.loginserver);
        assertEquals(reports + 1, ChannelUserPlugin.getSubmitted().size());
        click(R.id.logoutaccount);
        Harness.waitPrinted("注销成功");
        // Back opens the exit confirm, whose positive button leads to the exit output.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitPrinted("退出成功");
    }

    @Test
    public void otherStatusOpensSdkScreensAndBadLoginsFail() {
        start();
        // With the default switch-login status the login falls back to ZwSelectLoginActivity after
        // one channelfixlogin request.
        click(R.id.loginBtn);
        Harness.idleUntil("login screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(Harness.app()).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(ZwSelectLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SdkServer.requests("user/channelfixlogin").size());

        // A channel login result the server cannot verify (no token) fails the game's login.
        ZwConnectSDK.getInstance().setStatus(2);
        // At status 2 this JSON is a channel result with a uid and no token, which fails the
        // game's login with code 5.
        ZwSDK.getInstance().onLoginResult("{\"uid\":\"42\"}");
        Harness.waitPrinted("登陆失败");
        assertTrue(results.contains(5));

        // So does the SDK's own login data when it lacks a field, and a failed switch-login request.
        ZwConnectSDK.getInstance().setStatus(1);
        results.clear();
        // At status 1 the same JSON is read as the SDK's own login data and fails for a missing
        // field; 5 is already in results without any idling.
        ZwSDK.getInstance().onLoginResult("{\"uid\":\"42\"}");
        assertTrue(results.contains(5));
        // A failing channelfixlogin request also ends in code 5.
        SdkServer.setFailing("user/channelfixlogin", true);
        results.clear();
        click(R.id.loginBtn);
        await(5);
    }

    @Test
    public void onlyPartners162And168UseTheSdksOwnFlow() {
        // Parallel arrays: an empty id and exactly "162" or "168" keep the SDK's flow, and "1620"
        // shows the match is not by prefix.
        String[] ids = {"162", "168", "", "170", "1620"};
        boolean[] fenledor = {true, true, true, false, false};
        for (int i = 0; i < ids.length; i++) {
            ZwBaseInfo.gPartner_id = ids[i];
            assertEquals(ids[i], fenledor[i], ZwConnectSDK.getInstance().isFenledor());
        }
    }
}
