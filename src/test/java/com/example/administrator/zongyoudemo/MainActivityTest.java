package com.example.administrator.zongyoudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @Test
    public void launchBindsEveryButtonAndInitSucceeds() {
        Harness.grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.loginBtn, R.id.payBtn, R.id.logoutBtn, R.id.loginserver, R.id.logincreate,
                R.id.loginRoleLevel, R.id.loginRoleInfo, R.id.changeAccountBtn,
                R.id.loginServerBefore, R.id.entryGameView, R.id.logoutaccount};
        for (int id : ids) {
            View button = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id), button.hasOnClickListeners());
        }
        Harness.waitPrinted("初始化成功");
        assertEquals(1, SdkServer.requests("game/init").size());
    }
}
