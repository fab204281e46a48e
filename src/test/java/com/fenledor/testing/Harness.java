/*
 * Gives each Robolectric test the state of a freshly started app process and the means to drive
 * it. reset destroys the screens left by the previous test and clears the SDK's static state by
 * reflection and by hand. It then runs the Application's start-up hooks, mounts shared storage,
 * denies the permissions, starts and empties the server, and tees System.out into a buffer. The
 * other methods work on that state: startNext builds Activities from the intents the app started
 * and records them, idleUntil drives the main looper while replies arrive on other threads, and
 * printed and waitPrinted read the captured output. reset must run first in every test.
 */
package com.fenledor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bun.miitmdid.core.MdidSdk;
import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.example.administrator.zongyoudemo.R;
import com.fenledor.game.sdk.ZwApplication;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.server.SdkServer;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test side of the host: one process per test. Robolectric keeps one class loader for all tests,
 * so the SDK's singletons and globals are reset here; the stand-in server is started and cleared;
 * what the apps print (their callbacks) is captured.
 */
public final class Harness {
    /**
     * Classes whose static, non-final, object-typed fields reset sets to null; each name must
     * resolve or reset fails.
     */
    private static final String[] SINGLETONS = {
            "com.fenledor.game.sdk.ZwSDK", "com.fenledor.game.sdk.ZwPluginFactory",
            "com.fenledor.game.sdk.plugin.FenledorUser", "com.fenledor.game.sdk.plugin.FenledorPay",
            "com.fenledor.game.sdk.plugin.FenledorPush", "com.fenledor.game.sdk.plugin.FenledorShare",
            "com.fenledor.mobile.dialog.ZwLoadingDialog", "com.fenledor.mobile.net.api.CommonAPI",
            "com.fenledor.mobile.net.utils.ToastUtil", "com.fenledor.mobile.platform.ZwControlCenter",
            "com.fenledor.mobile.platform.ZwLoginControl", "com.fenledor.mobile.platform.ZwPlatform",
            "com.fenledor.mobile.platform.ZwConnectSDK", "com.fenledor.mobile.toutiao.ToutiaoSDK",
            "com.fenledor.mobile.floatview.ZwFloatView", "com.fenledor.mobile.utils.ZwPhoneUtil",
            "com.fenledor.mobile.utils.PermissionsUtils", "com.fenledor.mobile.utils.HandlerThreadUtils",
            "com.tellaza.zgh5.tanggu.MainActivity", "com.tellaza.zgh5.sdk.SdkTool",
            "com.lanvadex.msdk.ZSwanCore", "com.fenledor.channel.ChannelPayPlugin"};
    /**
     * Denied by every reset and granted together by grantPermissions and acceptPermissionPrompt.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Each Activity built by startNext, kept so the next reset can destroy it.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /**
     * Captured once when the class loads, so each reset replaces the previous tee instead of
     * wrapping it.
     */
    private static final PrintStream ORIGINAL_OUT = System.out;
    /**
     * Everything printed since the last reset; writers and readers lock on it because output comes
     * from several threads.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Harness() {
    }

    /** A fresh process: SDK state cleared, server up and empty, output captured. */
    public static void reset() {
        // The last test's screens end with its process: their timers (auto login) stop acting.
        for (ActivityController<?> screen : SCREENS) {
            // Screens the test already destroyed itself are skipped.
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        SCREENS.clear();
        try {
            for (String name : SINGLETONS) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Final fields cannot be set this way and a primitive cannot take null, so
                    // both are skipped; primitive statics keep their values.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            Field click = Class.forName("com.fenledor.mobile.utils.ZwUtils").getDeclaredField("lastClickTime");
            click.setAccessible(true);
            // Puts the last click far in the past; half of Long.MIN_VALUE leaves room so that a
            // current time in milliseconds minus it does not overflow a long, as Long.MIN_VALUE
            // itself would.
            click.setLong(null, Long.MIN_VALUE / 2);
        } catch (Exception e) {
            // A listed class or field that cannot be found fails the test at once.
            throw new AssertionError(e);
        }
        // These globals are not in SINGLETONS; each is set by hand, to null, the empty string, 1
        // or false.
        ZwBaseInfo.gContext = null;
        ZwBaseInfo.gGame_id = "";
        ZwBaseInfo.gGame_pkg = "";
        ZwBaseInfo.gPartner_id = null;
        ZwBaseInfo.gAd_mark = null;
        ZwBaseInfo.gUser = null;
        ZwBaseInfo.screenOrientation = 1;
        ZwBaseInfo.restricted_login = false;
        LoginInfomayi.zhognshangToken = "";
        // The library stubs keep static state too: recorded events, device ids and the channel are
        // cleared.
        AppLog.clearEvents();
        MdidSdk.setDeviceIds(null, null, null);
        HumeSDK.setChannel(null);
        // As in a fresh process, the Application (ZwApplication) has read the SDK's config and proxies.
        ZwSDK.getInstance().zwOnAppAttachBaseContext((ZwApplication) app(), app().getBaseContext());
        // Attach comes before create, as in the app lifecycle, and both run after the statics were
        // cleared so they fill them anew.
        ZwSDK.getInstance().zwOnAppcreate(app());
        // A device with its shared storage mounted (saved-login file, screenshots); Robolectric says removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test begins with the permissions refused until grantPermissions or
        // acceptPermissionPrompt gives them.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        SdkServer.start();
        // Started and then cleared, so each test sees an empty server whatever the previous one
        // left.
        SdkServer.reset();
        synchronized (printed) {
            // Cleared under the same lock the writers use.
            printed.reset();
        }
        try {
            // A tee: every byte goes to the shared buffer read by printed(), and the current line
            // is also passed on to the real console.
            System.setOut(new PrintStream(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public synchronized void write(int b) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                    line.write(b);
                    // Lines are forwarded whole, so a multi-byte UTF-8 character such as Chinese
                    // text is decoded in one piece rather than split.
                    if (b == '\n') {
                        flush();
                    }
                }

                @Override
                public synchronized void flush() {
                    try {
                        ORIGINAL_OUT.print(line.toString("UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                    line.reset();
                }
            }, true, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** What the apps printed since reset. */
    public static String printed() {
        synchronized (printed) {
            try {
                // Decoded as UTF-8, the encoding given to the PrintStream set up in reset.
                return printed.toString("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As a user accepting the permission prompt would leave them. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        // Twenty seconds of wall time; idle only runs the tasks already due and does not move the
        // looper's clock.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // Runs what other threads have posted to the main thread before the condition is
                // checked, so a reply's callback is seen in the same round.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // An AssertionError is an Error, not an Exception, so it passes the catch
                    // below unchanged.
                    throw new AssertionError("timed out waiting for " + what);
                }
                // A short pause between rounds lets background threads deliver instead of the loop
                // spinning.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Runtime exceptions from the condition keep their type; checked ones, such as an
            // interrupt during the sleep, become AssertionErrors.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new AssertionError(e);
        }
    }

    public static void waitPrinted(final String text) {
        idleUntil("\"" + text + "\" printed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches all output since reset, so text printed earlier in the test also
                // satisfies it.
                return printed().contains(text);
            }
        });
    }

    /** The user accepts the permission prompt that the Activity put up. */
    public static void acceptPermissionPrompt(Activity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported granted.
        int[] results = new int[asked.length];
        // Granted before the callback so that permission checks made inside it succeed.
        grantPermissions();
        activity.onRequestPermissionsResult(
                shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    /** Draws the Activity's window (needs native graphics) into a PNG and returns its path. */
    public static String screenshot(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        // Pending layout and drawing work runs first; the decor view must have a non-zero size or
        // createBitmap throws.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; an existing file with that name is overwritten.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** Builds the Activity that the program started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
        // Screens opened from a server reply are started once the reply is in.
        idleUntil(type.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only checks that some Activity was started; its type is compared afterwards.
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        // Takes the intent off the queue, so a second call looks at the next start.
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The oldest started intent must be for the expected type; anything else fails with the
        // intent shown.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        // setup drives create, start, resume and making visible, as the system would.
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        // Recorded so the next reset destroys it.
        SCREENS.add(screen);
        return screen.get();
    }

    /** Account login on the login screen the program just started: agree box, 账号登录, fill, submit. */
    public static ZwSelectLoginActivity accountLogin(String user, String password) {
        // Consumes the login screen's start intent, so the program must have started that screen
        // before this call.
        ZwSelectLoginActivity screen = startNext(ZwSelectLoginActivity.class);
        ((CheckBox) screen.findViewById(R.id.fenledor_cb_rule)).setChecked(true);
        screen.findViewById(R.id.zw_user_login).performClick();
        // Advances the main looper's clock half a second so that work scheduled by the click runs
        // before the fields are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((EditText) screen.findViewById(R.id.fenledor_et_login_user)).setText(user);
        ((EditText) screen.findViewById(R.id.fenledor_et_login_pwd)).setText(password);
        // Only submits; the caller waits for the outcome.
        screen.findViewById(R.id.fenledor_bt_login).performClick();
        return screen;
    }
}
