package com.fenledor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.util.Calendar;
import java.util.regex.Pattern;

public class ZwUtils {

    /**
     * The one SharedPreferences file behind setSharePreferences / getStringKeyFor*.
     */
    public static final String SP_NAME = "fenledor_sdk_config";

    /**
     * Taps closer together than this (ms) count as a repeat.
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts one delay in the past so the first tap is allowed even while elapsedRealtime is still
     * below 500.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    // 11 digits, 1 then 3-9 (13x..19x numbers)
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs at least one character, so an empty password fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * Shape only: first digit 1-9, 17 digits, then the check character. isIdNO checks the date and
     * checksum.
     */
    private static final Pattern ID_NO = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");

    // GB 11643: weights of the first 17 digits and the check character for (sum % 11)
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11. For example, a remainder of 2 requires 'X'.
     */
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Resource id by name, e.g. addRInfo("layout", "fenledor_fragment_login"); 0 when there is
     * no such resource or the SDK has no context yet.
     */
    public static int addRInfo(String type, String name) {
        Context context = ZwBaseInfo.gContext;
        if (context == null) {
            Log.e("fenledor", "addRInfo without context: " + type + "/" + name);
            return 0;
        }
        // getIdentifier also returns 0 for an unknown name, so 0 always means no resource.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the file is stored, so a read right after
        // sees the value.
        editor.commit();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The saved string, "" when none.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The saved flag, false when none.
     */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * A string meta-data value of the application; null when absent or not a string.
     */
    public static String getStringFromMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            return metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("fenledor", "meta-data " + key + ": " + e);
            return null;
        }
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * The game's versionCode as text; "" when the package cannot be read.
     */
    public static String getGameVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read; it also carries versionCodeMajor in its
            // high bits.
            if (Build.VERSION.SDK_INT >= 28) {
                return String.valueOf(info.getLongVersionCode());
            }
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("fenledor", "version code: " + e);
            return "";
        }
    }

    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // Falls back to the package name when no label comes back.
        return label == null ? context.getPackageName() : label.toString();
    }

    /**
     * true = this tap may act; false = it came within MIN_CLICK_DELAY_TIME of the last accepted
     * tap and is ignored.
     */
    public static boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes. Only
        // accepted taps move lastClickTime, so a burst of fast taps never stretches the wait.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * A mainland mobile number: 11 digits, 1 then 3-9, e.g. 13800138000.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Letters and digits only (the length rules are the callers').
     */
    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * A resident ID card number (GB 11643): 18 characters, 17 digits and a check character
     * (0-9 or X, x accepted), a real birth date (yyyyMMdd at 7-14, from 1900 and not in the
     * future) and a check character matching the first 17 digits. Old 15-digit numbers carry no
     * check character and were withdrawn, so they are refused; the bind screen then asks for the
     * 18-digit number.
     */
    public static boolean isIdNO(Context context, String number) {
        if (number == null || !ID_NO.matcher(number).matches()) {
            return false;
        }
        // Upper-cased so a lower-case 'x' check character compares equal to 'X' in ID_CHECK.
        String id = number.toUpperCase();
        // Characters 6 to 13 hold the birth date. The pattern already made them digits, so
        // parseInt cannot throw.
        if (!isBirthDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 characters, all digits. Example: a sum of 189 gives 189 % 11 = 2,
            // so the check character must be 'X'.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK[sum % 11];
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        // Month and day are range-checked before Calendar sees them, since a lenient Calendar
        // would roll month 13 into the next year.
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        // clear() sets the time to midnight, so a birth date of today is not after now.
        birth.clear();
        birth.set(year, month - 1, 1);
        // Compared with the month's real length, so day 29 of February passes only in leap years
        // and 31 April never does.
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        return !birth.after(Calendar.getInstance());
    }
}
