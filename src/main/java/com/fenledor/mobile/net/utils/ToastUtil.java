package com.fenledor.mobile.net.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * One Toast is shared by all calls, so a new message replaces the text of the one already
     * showing instead of queueing behind it.
     */
    private static Toast mToast;

    public static void showShort(Context context, String content) {
        if (null == mToast) {
            // The context and duration given on the first call stay fixed, because later calls
            // only change the text.
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showLong(Context context, String content) {
        if (null == mToast) {
            // If a short toast was created first, showLong keeps that short duration.
            mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            mToast.setText(content);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    /**
     * Gravity is not set here, so this uses whatever gravity an earlier call left, or the default
     * if this call creates the toast.
     */
    public static void showShort(Context context, int resId) {
        if (null == mToast) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

}
