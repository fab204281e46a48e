/*
 * Tests how MainActivity launches and initialises under Robolectric. When permissions are granted
 * up front, every demo button gets a click listener and init reaches the server. A server error
 * code leads to the failure message. Refused permissions end init without sending a game/init
 * request. Each test calls Harness.reset first, then either grants permissions before building the
 * activity or answers the activity's permission request itself.
 */
package com.example.administrator.zongyoudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The demo's start and init. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @Test
    public void launchBindsEveryButtonAndInitSucceeds() {
        // Permissions are granted before setup, so init can go ahead without the denial that
        // refusedPermissionsStopInit has to send by hand.
        Harness.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There are eleven ids. The resource entry name is the assertion message, so a failure
        // names the button that has no listener.
        int[] ids = {R.id.loginBtn, R.id.payBtn, R.id.logoutBtn, R.id.loginserver, R.id.logincreate,
                R.id.loginRoleLevel, R.id.loginRoleInfo, R.id.changeAccountBtn,
                R.id.loginServerBefore, R.id.entryGameView, R.id.logoutaccount};
        for (int id : ids) {
            View button = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id), button.hasOnClickListeners());
        }
        Harness.waitPrinted("初始化成功");
        assertEquals("1001", SdkServer.lastRequest("game/init").get("game_id"));
        assertEquals("164362", AppLog.getInitConfig().getAid());
    }

    @Test
    public void serverErrorReportsInitFailure() {
        // The init code is set before the activity is built, so the first game/init answer is
        // already the error.
        SdkServer.setInitCode(500);
        Harness.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.waitPrinted("初始化失败");
        // This rules out a success message printed after the failure.
        assertFalse(Harness.printed().contains("初始化成功"));
    }

    @Test
    public void refusedPermissionsStopInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reads back what the activity asked for at setup and answers with two denials, all under
        // the same request code.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(
                shadowOf(activity).getLastRequestedPermission().requestCode, asked, refused);
        // Idling runs whatever the refusal posted before the printed output is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Harness.printed().contains("初始化失败"));
        // The empty request list shows that init stopped at the refusal and never reached the
        // server.
        assertTrue(SdkServer.requests("game/init").isEmpty());

        // ZwPlatform.init itself answers a refusal with onInitResult(2).
        final List<Integer> results = new ArrayList<>();
        // Only onInitResult records anything; the other callbacks are empty because only the init
        // result is checked.
        ZwPlatform.getInstance().init(activity, new ZwInitListener() {
            public void onInitResult(int code, String msg) {
                results.add(code);
            }

            public void onLoginResult(int code, ZwToken token) {
            }

            public void onLogout() {
            }

            public void onExitSDK(int code, String msg) {
            }

            public void onPayResult(int code, String msg) {
            }
        });
        // The request code is read again from the latest request, because this init call may have
        // asked again.
        activity.onRequestPermissionsResult(
                shadowOf(activity).getLastRequestedPermission().requestCode, asked, refused);
        // Exactly one entry means the refusal produced a single callback, neither none nor a
        // repeat.
        assertEquals(1, results.size());
        assertEquals(2, (int) results.get(0));
    }
}
