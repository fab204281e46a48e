/*
 * Checks two things that ZwApplication takes part in. First, it forwards onCreate,
 * onConfigurationChanged and onTerminate to each proxy class named in the
 * ZW_APPLICATION_PROXY_NAME metadata. Second, it feeds ZwSDK.getMarkID, which returns an ad_mark
 * read from the assets config at attachBaseContext, otherwise the HumeSDK channel, otherwise
 * "official". setUp clears TestAppProxy.EVENTS, a static list shared by every proxy instance, so
 * events from an earlier test are not counted.
 */
package com.fenledor.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.bytedance.hume.readapk.HumeSDK;
import com.fenledor.mobile.TestAppProxy;
import com.fenledor.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Application proxies, and the mark id from the config read when the Application attaches. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationProxyTest {
    /**
     * This is both the metadata key and the separator between proxy names in its value.
     */
    private static final String KEY = "ZW_APPLICATION_PROXY_NAME";

    @Before
    public void setUp() {
        Harness.reset();
        TestAppProxy.EVENTS.clear();
    }

    @Test
    public void proxiesGetTheApplicationsEvents() {
        // One name relative to com.fenledor.mobile, one in full; the key itself joins them. A name
        // that loads no class is left out.
        shadowOf(Harness.app().getPackageManager()).getInternalMutablePackageInfo(Harness.app()
                .getPackageName()).applicationInfo.metaData.putString(KEY,
                ".TestAppProxy" + KEY + TestAppProxy.class.getName() + KEY + ".NoSuchProxy");
        ZwApplication app = new ZwApplication();
        app.attachBaseContext(Harness.app().getBaseContext());
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        // Each event appears twice because both names load TestAppProxy, giving two instances,
        // while ".NoSuchProxy" adds nothing. The order shows that each event reaches both proxies
        // before the next event starts.
        assertEquals(Arrays.asList("create", "create", "configuration", "configuration",
                "terminate", "terminate"), TestAppProxy.EVENTS);
    }

    @Test
    public void markIdIsAdMarkThenChannelThenOfficial() throws Exception {
        Context app = Harness.app();
        // These checks run before any config is attached, so only the channel decides: it is used
        // when non-empty, and "official" is used when it is empty.
        HumeSDK.setChannel("toutiao_7");
        assertEquals("toutiao_7", ZwSDK.getInstance().getMarkID(app));
        HumeSDK.setChannel("");
        assertEquals("official", ZwSDK.getInstance().getMarkID(app));

        // A build shipping a mark config: its assets, made here, hold ad_mark.
        File apk = File.createTempFile("mark", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/zw_mark_config.properties"));
        zip.write("ad_mark=ad_42\n".getBytes("UTF-8"));
        zip.close();
        final AssetManager assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // Only getAssets is overridden, so attachBaseContext reads the config from the zip.
        // getMarkID is later given the plain app context yet still returns ad_42, so the mark read
        // at attach outlives the context it came from.
        new ZwApplication().attachBaseContext(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // The channel is set to a non-empty value again, so the result shows that ad_mark wins
        // over a channel.
        HumeSDK.setChannel("toutiao_7");
        assertEquals("ad_42", ZwSDK.getInstance().getMarkID(app));
    }
}
