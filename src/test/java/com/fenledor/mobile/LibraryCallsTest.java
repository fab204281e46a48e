/*
 * Runs SDK calls that the demo's screens never make, each from a few lines here: the
 * customer-service page, the float button and its menu, the service and strategy requests, logout,
 * a phone code request, two crash-log uploads and the loading dialog. setUp builds MainActivity
 * with permissions granted and waits for 初始化成功, so every test starts after init. Server replies
 * collect in the shared replies list through callback, whose onFailed throws, so a failed request
 * fails the test. awaitReplies counts replies over the whole test, so each later wait asks for the
 * running total.
 */
package com.fenledor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.zongyoudemo.MainActivity;
import com.example.administrator.zongyoudemo.R;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.floatview.ZwFloatView;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.CommonAPI;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.toutiao.LogAPI;
import com.fenledor.mobile.utils.ZwPhoneUtil;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.google.gson.JsonObject;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.ZongYou;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** The library calls no screen makes, each run once from a short caller. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private MainActivity activity;
    private final List<JsonObject> replies = new ArrayList<>();
    /**
     * onFailed throws instead of recording, so the request failure message becomes the test
     * failure.
     */
    private final ZwHttpCallback<JsonObject> callback = new ZwHttpCallback<JsonObject>() {
        public void onSuccess(JsonObject reply) {
            replies.add(reply);
        }

        public void onFailed(String msg) {
            throw new AssertionError(msg);
        }
    };

    @Before
    public void setUp() {
        Harness.reset();
        Harness.grantPermissions();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitPrinted("初始化成功");
    }

    private void awaitReplies(final int n) {
        Harness.idleUntil(n + " replies", new Callable<Boolean>() {
            public Boolean call() {
                return replies.size() >= n;
            }
        });
    }

    /**
     * Takes the next started activity, asserts it is the common web page and returns its url
     * extra. Each call consumes one start, so starts left over from earlier steps must be cleared
     * first.
     */
    private String nextUrl() {
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(ZwCommonWebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void callsForALoggedInUser() {
        String userId = SdkServer.addAccount("player07", "abc123");
        activity.findViewById(R.id.loginBtn).performClick();
        Harness.accountLogin("player07", "abc123");
        Harness.waitPrinted("登陆成功");
        // Clears the starts made by the login flow, so nextUrl reads the service page and not a
        // login screen.
        shadowOf(Harness.app()).clearNextStartedActivities();

        ZwPlatform.getInstance().service(activity);
        String url = nextUrl();
        // Only the prefix and suffix are checked, because the user_id value sits between them.
        assertTrue(url.startsWith("http://sdk.platform.example/v1/game/gamekefu?user_id="));
        assertTrue(url.endsWith("&game_id=1001&game_pkg=zongyou_demo&partner_id=162"));

        ZwFloatView.getInstance().startFloatView(activity);
        PopupWindow button = shadowOf(Harness.app()).getLatestPopupWindow();
        View floatButton = button.getContentView().findViewById(R.id.fenledor_img_float_windows);
        // Dragged straight up: a move, not a tap, so no menu opens.
        floatButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        floatButton.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup is still the button after idling, so the drag opened no menu window.
        assertSame(button, shadowOf(Harness.app()).getLatestPopupWindow());
        // performClick skips the touch path, and the menu becomes the newest popup window.
        floatButton.performClick();
        PopupWindow menu = shadowOf(Harness.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.fenledor_rb_customer_service).performClick();
        // Here the full URL is compared, with the user_id returned by addAccount.
        assertEquals("http://sdk.mobile-games.example/v1/game/gamekefu?user_id=" + userId
                + "&game_id=1001&game_pkg=zongyou_demo&partner_id=162", nextUrl());
        menu.getContentView().findViewById(R.id.fenledor_rb_strategy).performClick();
        // The strategy entry shows only a toast and starts no page.
        assertEquals("尚未开通，敬请期待", ShadowToast.getTextOfLatestToast());
        menu.getContentView().findViewById(R.id.fenledor_rb_close).performClick();
        assertFalse(menu.isShowing());
        // Destroying the float view also dismisses the button's popup, not only the menu.
        ZwFloatView.getInstance().onDestroyFloatView();
        assertFalse(button.isShowing());

        // Both requests are sent before waiting, so the wait asks for two replies at once.
        CommonAPI.getInstance().service(callback);
        CommonAPI.getInstance().strategy(callback);
        awaitReplies(2);
        // Both requests carry the logged-in account's name as user_name.
        assertEquals("player07", SdkServer.lastRequest("customQQ/gto").get("user_name"));
        assertEquals("player07", SdkServer.lastRequest("walkThrough").get("user_name"));

        ((ZongYou) ZSwanCore.getInstance().getPlatform()).logoutget(null);
        // The token is already empty right after the call, before any idling, so it is cleared
        // synchronously; the two messages arrive later.
        assertEquals("", LoginInfomayi.zhognshangToken);
        Harness.waitPrinted("注销Token成功");
        Harness.waitPrinted("退出成功");
    }

    @Test
    public void getCodeCrashLogsAndOwnLoadingDialog() throws Exception {
        // A bare Button is passed to getCode, and the wait ends once getCode's countdown disables
        // it.
        Button send = new Button(activity);
        ZwPhoneUtil.getInstance().getCode(activity, "13800138000", send);
        Harness.idleUntil("countdown", new Callable<Boolean>() {
            public Boolean call() {
                return !send.isEnabled();
            }
        });
        assertEquals("regphone", SdkServer.lastRequest("user/sendCode").get("code_type"));

        // Each upload is awaited before the next, so the last two game/pushsdklog requests are, in
        // order, the InitAPI one and then the LogAPI one.
        InitAPI.crashLog(activity, "init crash", callback);
        awaitReplies(1);
        LogAPI.crashLog(activity, "log crash", callback);
        awaitReplies(2);
        List<Map<String, String>> logs = SdkServer.requests("game/pushsdklog");
        Map<String, String> initLog = logs.get(logs.size() - 2);
        // InitAPI sends log_data as Base64 of the UTF-8 text, while LogAPI sends it as plain text;
        // both use log_type shantui_log.
        assertEquals("init crash", new String(Base64.decode(initLog.get("log_data"), Base64.DEFAULT), "UTF-8"));
        assertEquals("log crash", logs.get(logs.size() - 1).get("log_data"));
        assertEquals("shantui_log", initLog.get("log_type"));
        assertEquals("shantui_log", logs.get(logs.size() - 1).get("log_type"));
        // The sign: md5 of "k=v&" over every other field in key order, then the key.
        for (Map<String, String> sent : logs) {
            // A TreeMap sorts keys by natural String order. Removing sign first keeps it out of
            // the signed text; for example, fields a=1, b=2 give "a=1&b=2&" followed by the key.
            TreeMap<String, String> fields = new TreeMap<>(sent);
            String sign = fields.remove("sign");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    text.append(ZwBaseInfo.MD5Key).toString().getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest whose first byte is zero still compares
            // as 32 hex digits.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        }

        ZwLoadingDialog loading = new ZwLoadingDialog();
        // The same Dialog object is returned, so its message view and its showing state can be
        // checked directly.
        Dialog dialog = loading.showCustomDialogForLoading(activity, "正在提交");
        assertTrue(dialog.isShowing());
        assertEquals("正在提交", ((TextView) dialog.findViewById(R.id.fenledor_tv_loadview_msg)).getText());
        loading.cancelCustomDialogForLoading();
        assertFalse(dialog.isShowing());
    }
}
