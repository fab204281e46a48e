/*
 * Records each application event it receives as a word in a static list, so ApplicationProxyTest
 * can read the order across all instances.
 */
package com.fenledor.mobile;

import android.content.res.Configuration;

import com.fenledor.game.sdk.ZwApplicationListener;

import java.util.ArrayList;
import java.util.List;

/** An application proxy for ApplicationProxyTest, named in ZW_APPLICATION_PROXY_NAME. */
public class TestAppProxy implements ZwApplicationListener {
    /**
     * The list is shared by every instance and is never cleared here; ApplicationProxyTest clears
     * it in setUp.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    public void onProxyCreate() {
        EVENTS.add("create");
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        EVENTS.add("configuration");
    }

    public void onProxyTerminate() {
        EVENTS.add("terminate");
    }
}
