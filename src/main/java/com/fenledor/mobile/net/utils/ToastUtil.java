/*
 * Shows centered short or long toasts through one shared Toast, so a new message replaces the text
 * and duration of the previous one instead of queueing another toast.
 */
package com.fenledor.mobile.net.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Null until the first call of any show method; after that every call reuses this one
     * instance.
     */
    private static Toast mToast;

    public static void showShort(Context context, String content) {
        if (null == mToast) {
            // The application context, not the caller's Activity, stays with the shared toast.
            mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showLong(Context context, String content) {
        if (null == mToast) {
            mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_LONG);
        } else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    /**
     * Takes a string resource id; unlike the two String methods it sets no gravity, so the toast
     * keeps whatever gravity an earlier call set, or its default when created here.
     */
    public static void showShort(Context context, int resId) {
        if (null == mToast) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
