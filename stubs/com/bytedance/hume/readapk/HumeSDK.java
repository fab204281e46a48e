// Stand-in for ByteDance Hume (com.bytedance.hume.readapk, reads the ad channel written into the APK), outside code.
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * The channel a packaging tool writes into the installed APK. No such tool runs here, so the
 * package has none (null) unless a test sets one with setChannel.
 */
public class HumeSDK {
    private static String channel;

    public static String getChannel(Context context) {
        return channel;
    }

    /** Test hook: the channel the installed package carries (null = none). */
    public static void setChannel(String packageChannel) {
        channel = packageChannel;
    }
}
