/*
 * Shadows Android's MediaDrm so that code reading a device id through it gets one. Construction
 * and close do nothing, and every property read returns the same 32 bytes, whatever name is asked.
 */
package com.fenledor.testing;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/** The device's Widevine DRM, which Robolectric lacks: a fixed device-unique id. */
@Implements(MediaDrm.class)
public class ShadowWidevine {
    @Implementation
    protected void __constructor__(UUID scheme) {
    }

    @Implementation
    protected byte[] getPropertyByteArray(String name) {
        byte[] id = new byte[32];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) (i * 7 + 1);
        }
        return id;
    }

    @Implementation
    protected void close() {
    }
}
