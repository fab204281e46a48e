package com.tellaza.zgh5.tanggu;

import android.app.Activity;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the H5 shell (README): the launcher is built with the stand-in server up, the user
 * accepts the permission prompt, init and the config lead to login, and the login screen then in
 * front is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellStart {

    @Test
    public void start() {
        Harness.reset();
        // setup runs create, start and resume. The launcher then asks for the permissions that
        // reset left denied.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.acceptPermissionPrompt(shell);
        // Waits for the init callback's text, trailing spaces included, before expecting the login
        // screen.
        Harness.waitPrinted("初始化成功  ");
        Activity front = Harness.startNext(ZwSelectLoginActivity.class);
        System.out.println("callbacks received:\n" + Harness.printed());
        System.out.println("screenshot: " + Harness.screenshot(front, "shell-start"));
    }
}
