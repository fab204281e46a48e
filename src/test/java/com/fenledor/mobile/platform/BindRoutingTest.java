/*
 * Checks which screen ZwLoginControl.isBinding starts for a user built from JSON with three flags,
 * by reading the loginType extra of the next started activity. One plain activity serves every
 * case, and getNextStartedActivity takes the intent off the queue, so a case cannot see another
 * case's start.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.testing.Harness;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** ZwLoginControl.isBinding: which bind screen (if any) a login leads to. */
@RunWith(RobolectricTestRunner.class)
public class BindRoutingTest {

    @Test
    public void openBindPicksPhoneThenCardScreen() {
        Harness.reset();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // open_bind, is_bind_phone, is_idcard_check -> loginType started
        Object[][] cases = {
                {1, 0, 0, "bind"}, {1, 1, 0, "card"}, {1, 1, 1, null},
                {2, 0, 0, "bind"}, {2, 1, 0, null},
                {3, 0, 0, "card"}, {3, 0, 1, null},
                {0, 0, 0, null}};
        // Rows read: open_bind 1 asks for the phone, then the ID card; 2 the phone only; 3 the
        // card only; 0 nothing. A flag already set skips its screen.
        for (Object[] c : cases) {
            UserData user = new Gson().fromJson("{open_bind:" + c[0] + ",is_bind_phone:" + c[1]
                    + ",is_idcard_check:" + c[2] + "}", UserData.class);
            ZwLoginControl.getInstance().isBinding(game, user);
            // 100 ms of looper time lets a start that isBinding posts, rather than makes at once,
            // still be seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(game).getNextStartedActivity();
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], next == null ? null : next.getStringExtra("loginType"));
        }
    }
}
