// Stand-in for the MSA device-id SDK's helper (com.bun.miitmdid.core), outside code.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Entry used on Android 9 and later; answers as MdidSdk.InitSdk does.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
