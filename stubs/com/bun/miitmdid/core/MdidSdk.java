// Stand-in for the MSA device-id SDK (com.bun.miitmdid.core, the phone's OAID/VAID/AAID service), outside code.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * The device's id service is not here. Ids come from setDeviceIds (a test's device); without
 * them InitSdk answers 1008612 (unsupported device). With them it calls OnSupport(true, ids)
 * before returning and answers 0.
 */
public class MdidSdk {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_OK = 0;

    private static IdSupplier deviceIds;

    public int InitSdk(Context context, IIdentifierListener listener) {
        // Unlike the real SDK, which asks the phone's id service, this stub takes ids only from
        // setDeviceIds.
        IdSupplier ids = deviceIds;
        if (ids == null) {
            Log.d("MdidSdk", "no id service on this device");
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        listener.OnSupport(true, ids);
        return INIT_OK;
    }

    /** Test hook: the ids this device's service gives; all three null = no id service. */
    public static void setDeviceIds(final String oaid, final String vaid, final String aaid) {
        if (oaid == null && vaid == null && aaid == null) {
            deviceIds = null;
            return;
        }
        deviceIds = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        };
    }
}
