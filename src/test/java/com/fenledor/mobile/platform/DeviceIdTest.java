/*
 * Sets the OAID that MdidSdk reports, starts the demo, and reads the uuid sent in the game/init
 * request and the value cached through Zwsp. ShadowWidevine is installed for every test in this
 * class.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;

import com.bun.miitmdid.core.MdidSdk;
import com.example.administrator.zongyoudemo.MainActivity;
import com.fenledor.mobile.utils.Zwsp;
import com.fenledor.server.SdkServer;
import com.fenledor.testing.Harness;
import com.fenledor.testing.ShadowWidevine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OAID is fetched and cached per game package before init, which sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidevine.class)
public class DeviceIdTest {
    /**
     * Preference name made of the demo package name and a device-id-cache suffix; both tests read
     * its "oaid" key.
     */
    private static final String CACHE = "zongyou_demofenledor_device_id_cache";

    @Before
    public void setUp() {
        Harness.reset();
        Harness.grantPermissions();
    }

    private String startAndInit() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.waitPrinted("初始化成功");
        // The uuid field of the latest init request, which carries the OAID.
        return SdkServer.lastRequest("game/init").get("uuid");
    }

    @Test
    public void oaidIsCachedAndSentWithInit() {
        MdidSdk.setDeviceIds("a1b2c3d4-0000-4e5f-8a9b-112233445566", "v", "a");
        // A usable OAID is sent unchanged and cached as is.
        assertEquals("a1b2c3d4-0000-4e5f-8a9b-112233445566", startAndInit());
        assertEquals("a1b2c3d4-0000-4e5f-8a9b-112233445566", Zwsp.GetString(Harness.app(), CACHE, "oaid"));
    }

    @Test
    public void zeroOaidIsReplacedAndMissingServiceIsReported() {
        MdidSdk.setDeviceIds("00000000-0000-0000-0000-000000000000", "v", "a");
        // An all-zero OAID is not sent; the value sent instead is also the one cached.
        String uuid = startAndInit();
        assertEquals("zw01080f16-1d24-2b32-3940-474e555c636a", uuid);
        assertEquals(uuid, Zwsp.GetString(Harness.app(), CACHE, "oaid"));

        // After Harness.reset, a second start ends with an oaidErrorLog push as the latest
        // game/pushsdklog request.
        Harness.reset();
        Harness.grantPermissions();
        startAndInit();
        assertEquals("oaidErrorLog", SdkServer.lastRequest("game/pushsdklog").get("log_type"));
    }
}
