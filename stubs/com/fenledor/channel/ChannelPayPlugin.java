// Stands in for a channel's own SDK (outside code): its pay plugin, as the Fenledor SDK loads it
// by class name ("pay" in assets/zw_plugin_config.properties) for orders of pay type 1. No
// payment is taken here: every pay is answered unpaid unless a test's own call set it paid.
package com.fenledor.channel;

import android.app.Activity;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.plugin.IPay;

/**
 * pay reports ZwSDK.onResult(11) (not paid), or onResult(10) (paid) once after a test called
 * setNextPaid(true). The last pay request is kept for tests.
 */
public class ChannelPayPlugin implements IPay {

    private static final String TAG = "ChannelPayPlugin";
    private static boolean nextPaid;
    private static ZwPayParams lastParams;

    private final Activity activity;

    public ChannelPayPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void pay(ZwPayParams params) {
        lastParams = params;
        boolean paid = nextPaid;
        // One answer per call a test makes; the next pay is unpaid again.
        nextPaid = false;
        String order = params == null ? null : params.getOrderID();
        Log.d(TAG, "pay order " + order + " on " + activity + ": " + (paid ? "paid" : "unpaid"));
        if (paid && order != null) {
            ZwSDK.getInstance().onResult(10, order);
        } else {
            ZwSDK.getInstance().onResult(11, "channel pay not paid");
        }
    }

    /**
     * Test hook: the next pay is answered paid.
     */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /**
     * The last pay request this channel received (for tests).
     */
    public static ZwPayParams getLastParams() {
        return lastParams;
    }
}
