package com.example.administrator.zongyoudemo;

import com.fenledor.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the demo app (README): the launcher is built with the stand-in server up, the user
 * accepts the permission prompt, init finishes, and the screen in front is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

    @Test
    public void start() {
        // Clears whatever an earlier run left in Harness, so the printed callbacks and server
        // requests start empty.
        Harness.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No grantPermissions call comes before setup, so the launcher asks, and the prompt is
        // answered here.
        Harness.acceptPermissionPrompt(activity);
        Harness.waitPrinted("初始化");
        System.out.println("callbacks received:\n" + Harness.printed());
        System.out.println("screenshot: " + Harness.screenshot(activity, "demo-start"));
    }
}
