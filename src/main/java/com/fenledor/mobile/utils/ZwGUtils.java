/*
 * Each getter fills a new DisplayMetrics from the Activity's default display and returns one of
 * its int pixel counts widened to float.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the Activity's display, in pixels.
 */
public class ZwGUtils {

    public static float getScreenWidth(Activity activity) {
        return displayMetrics(activity).widthPixels;
    }

    public static float getScreenHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics writes into the object passed in rather than returning one.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
