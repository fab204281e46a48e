/*
 * Tests, under Robolectric, how saved logins are read back from the app's own file, ordered by
 * time and partly recovered from broken content. It also checks how saving and deleting rewrite
 * that file, and how the last login is chosen between preferences and the list. Each test starts
 * from Harness.reset, writes the file directly with FileUitls.writeSDcard and reads it back
 * through ZwLoginUtil.
 */
package com.fenledor.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The saved-login list (file in the app's own storage) and the last login (preferences). */
@RunWith(RobolectricTestRunner.class)
public class ZwLoginUtilTest {
    private Context context;

    @Before
    public void setUp() {
        Harness.reset();
        context = Harness.app();
    }

    @Test
    public void readsNewestFirstAndKeepsWhatParsesOfABrokenFile() {
        // Before any file is written the reader answers null, not an empty list.
        assertNull(ZwLoginUtil.getLoginInfo(context));
        FileUitls.writeSDcard(context, "[" + entry("a", 1000) + "," + entry("b", 3000) + "," + entry("c", 2000) + "]");
        // Times 1000, 3000 and 2000 come back as b (3000), c (2000), a (1000): newest first.
        assertEquals("b c a", names(ZwLoginUtil.getLoginInfo(context)));
        // The middle entry has only a name; the result keeps a and loses both that entry and c, so
        // entries after the first broken one are dropped.
        FileUitls.writeSDcard(context, "[" + entry("a", 1000) + ",{\"name\":\"b\"}," + entry("c", 2000) + "]");
        assertEquals("a", names(ZwLoginUtil.getLoginInfo(context)));
        FileUitls.writeSDcard(context, "not json");
        // Content that is not JSON gives an empty list rather than null.
        assertEquals("", names(ZwLoginUtil.getLoginInfo(context)));
    }

    @Test
    public void savingReplacesTheSameNameAndDeletingRemovesOnePosition() {
        FileUitls.writeSDcard(context, "[" + entry("a", 1000) + "," + entry("b", 3000) + "," + entry("c", 2000) + "]");
        List<LoginInfo> list = ZwLoginUtil.getLoginInfo(context);
        // Saving name a again replaces its entry with the new password and the current time, which
        // is far above 3000 and so moves it first.
        ZwLoginUtil.saveLoginInfo(context, "a", "new", list);
        list = ZwLoginUtil.getLoginInfo(context);
        assertEquals("a b c", names(list));
        assertEquals("new", list.get(0).getP());
        assertTrue(list.get(0).getTime() > 3000);

        // Removes position 1 (b) from the passed list and rewrites the file from that list.
        ZwGetAccountUtil.deleteLoginInfo(context, list, 1);
        assertEquals("a c", names(list));
        assertEquals("a c", names(ZwLoginUtil.getLoginInfo(context)));
        // Index -1 and index 2 (the list has two entries here) are out of range and leave the file
        // unchanged.
        ZwGetAccountUtil.deleteLoginInfo(context, list, -1);
        ZwGetAccountUtil.deleteLoginInfo(context, list, 2);
        assertEquals("a c", names(ZwLoginUtil.getLoginInfo(context)));
    }

    /** The last login is the one in preferences; without it, the newest saved one. */
    @Test
    public void lastLoginPrefersThePreferencesOverTheList() {
        // With no preferences and an empty list the result is still an object, with a null user.
        assertNull(ZwGetAccountUtil.getLastLoginInfo(context, new ArrayList<LoginInfo>()).getU());
        FileUitls.writeSDcard(context, "[" + entry("a", 1000) + "," + entry("b", 3000) + "]");
        assertEquals("b", ZwGetAccountUtil.getLastLoginInfo(context, ZwLoginUtil.getLoginInfo(context)).getU());

        // Stores a/pa2 as the last login and switches auto login on.
        ZwGetAccountUtil.saveLoginInfo(context, "a", "pa2");
        assertTrue(ZwUtils.getStringKeyForBoolValue(context, "fenledor_auto_login"));
        List<LoginInfo> list = ZwLoginUtil.getLoginInfo(context);
        assertEquals("a b", names(list));
        // Deleting a (index 0) from the list does not affect the last login, which still comes
        // from preferences with the newly saved password.
        ZwGetAccountUtil.deleteLoginInfo(context, list, 0);
        LoginInfo last = ZwGetAccountUtil.getLastLoginInfo(context, list);
        assertEquals("a/pa2", last.getU() + "/" + last.getP());
        // The passwords stay out of shared storage, where other apps could read them.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "zongyoudata.txt").exists());
    }

    /**
     * For example entry("a", 1000) gives {"name":"a","password":"pa","time":1000}.
     */
    private static String entry(String name, long time) {
        return "{\"name\":\"" + name + "\",\"password\":\"p" + name + "\",\"time\":" + time + "}";
    }

    /**
     * Joins the users with single spaces, for example "b c a"; an empty list gives "".
     */
    private static String names(List<LoginInfo> list) {
        StringBuilder out = new StringBuilder();
        for (LoginInfo info : list) {
            out.append(out.length() == 0 ? "" : " ").append(info.getU());
        }
        return out.toString();
    }
}
