package com.fenledor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through an Activity and keeps the caller's callback until the
 * Activity's result is handed to onRequestPermissionsResult.
 */
public class PermissionsUtils {

    /**
     * Created on first use and shared by every caller, so it holds at most one pending callback.
     */
    private static PermissionsUtils instance;

    /**
     * Fixed code that the Activity's result must carry. Results with any other code are ignored.
     */
    private final int mRequestCode = 100;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * true when at least one of the permissions is not granted.
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the missing permissions; the result arrives through onRequestPermissionsResult.
     * With nothing missing (or below Android 6, where permissions come with the install)
     * passPermissons runs at once. A new request replaces one still pending.
     */
    public void requestPermission(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // requestPermissions exists only from API 23, so the version test must stay ahead of that
        // call. Clearing the field drops any older pending callback.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            mPermissionsResult = null;
            permissionsResult.passPermissons();
            return;
        }
        mPermissionsResult = permissionsResult;
        Log.e("fenledor", "request permissions: " + missing);
        // Only the missing permissions are asked for, so grantResults lines up with missing, not
        // with the caller's array.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), mRequestCode);
    }

    /**
     * Answers the pending request: all granted -> passPermissons, anything refused (or the
     * prompt cancelled) -> forbitPermissons. Other request codes, or no pending request, are
     * ignored, so the same result forwarded twice is answered once.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mPermissionsResult == null) {
            return;
        }
        // cleared first: the callback may start a new request
        IPermissionsResult result = mPermissionsResult;
        mPermissionsResult = null;
        // The length test is needed because the loop alone would count an empty array as all
        // granted.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }

    private boolean isGranted(Context context, String permission) {
        // Checks against this process's own pid and uid. This call exists on every API level,
        // unlike checkSelfPermission, which starts at 23.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Exactly one of these runs for each answered request.
     */
    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
