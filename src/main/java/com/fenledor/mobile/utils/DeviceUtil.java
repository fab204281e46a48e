package com.fenledor.mobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device facts for the common request fields (BaseHasMap). Nothing here throws for a missing
 * permission or an absent service: the value is "" instead.
 */
public class DeviceUtil {

    // what Android hands out instead of the real MAC since 6.0
    private static final String MAC_PLACEHOLDER = "02:00:00:00:00:00";

    /**
     * The device id ZwConnectSDK caches per game package (the OAID, or the Widevine-derived id
     * that replaces an all-zero one). Until something is cached ("_default_"), the Android id
     * stands in, or the Build-derived id when that is empty too. The stand-in is not cached, so
     * a later OAID can still be stored.
     */
    public static String getCachedDeviceId(Context context) {
        // The name includes the game package, so two games on one device keep separate ids.
        String id = Zwsp.GetString(context, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid");
        // An empty value and "_default_" both mean nothing is cached yet.
        if (!TextUtils.isEmpty(id) && !"_default_".equals(id)) {
            return id;
        }
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getUniquePsuedoID();
    }

    /**
     * The IMEI where the system still gives it to apps (below Android 10, with READ_PHONE_STATE),
     * otherwise the Android id; "" when neither is available.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiOrAndroidId(Context context) {
        String imei = "";
        // Below API 29 only, because from Android 10 these calls throw for ordinary apps even when
        // the permission is granted.
        if (Build.VERSION.SDK_INT < 29 && hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // getImei exists from API 26; older systems only have getDeviceId.
                    imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
                }
            } catch (Exception e) {
                Log.e("fenledor", "imei: " + e);
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getAndroidId(context);
        }
        return imei == null ? "" : imei;
    }

    /**
     * An id built from Build fields only (no permission); the same on every start of the same
     * device build.
     */
    public static String getUniquePsuedoID() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        // "35" followed by seven digits, each one a field's length mod 10. For example, BRAND
        // "google" (6 letters) adds the digit 6, giving a 9-character string.
        String shortId = "35" + text(Build.BOARD).length() % 10 + text(Build.BRAND).length() % 10
                + abi.length() % 10 + text(Build.DEVICE).length() % 10
                + text(Build.MANUFACTURER).length() % 10 + text(Build.MODEL).length() % 10
                + text(Build.PRODUCT).length() % 10;
        String longId = text(Build.BRAND) + "/" + text(Build.MODEL) + "/" + text(Build.FINGERPRINT);
        // Each int hash is sign-extended into one half of the UUID. Two devices with the same
        // build fields always get the same id.
        return new UUID(shortId.hashCode(), longId.hashCode()).toString();
    }

    /**
     * The MEID (CDMA devices, Android 8 and 9 with READ_PHONE_STATE); "" otherwise.
     */
    @SuppressLint("MissingPermission")
    public static String getMeid(Context context) {
        // getMeid exists only from API 26.
        if (Build.VERSION.SDK_INT < 26 || !hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String meid = tm == null ? null : tm.getMeid();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            // Android 10+ refuses it to ordinary apps
            Log.e("fenledor", "meid: " + e);
            return "";
        }
    }

    public static String getBrand() {
        return text(Build.BRAND);
    }

    /**
     * The phone model (BaseHasMap sends brand + " " + model).
     */
    public static String getModel() {
        return text(Build.MODEL);
    }

    /**
     * true when the build looks like an emulator (generic/emulator builds, goldfish/ranchu
     * hardware, or the emulator's "Android" operator).
     */
    public static boolean checkIsNotRealPhone(Context context) {
        String fingerprint = text(Build.FINGERPRINT);
        String model = text(Build.MODEL);
        String product = text(Build.PRODUCT);
        String hardware = text(Build.HARDWARE);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || text(Build.MANUFACTURER).contains("Genymotion")
                || (text(Build.BRAND).startsWith("generic") && text(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk") || product.startsWith("sdk_") || product.equals("sdk")
                || hardware.contains("goldfish") || hardware.contains("ranchu")) {
            return true;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Emulators report the operator "Android". A device without a SIM reports "" and
            // counts as a real phone.
            return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Exception e) {
            Log.e("fenledor", "operator: " + e);
            return false;
        }
    }

    /**
     * The Wi-Fi MAC where the system still gives it; "" when it only gives the placeholder or
     * nothing.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the first interface named wlan0 is read; any other interface is ignored.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    // No hardware address: fall through to WifiManager.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints a signed byte as its unsigned hex pair, for example (byte) 0xAB
                    // gives "AB".
                    sb.append(String.format("%02X", b));
                }
                String mac = sb.toString();
                // The placeholder also falls through to WifiManager.
                if (!MAC_PLACEHOLDER.equals(mac)) {
                    return mac;
                }
                break;
            }
        } catch (Exception e) {
            Log.e("fenledor", "mac: " + e);
        }
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            if (mac == null || MAC_PLACEHOLDER.equals(mac)) {
                return "";
            }
            // Upper case matches the %02X form produced by the loop above.
            return mac.toUpperCase();
        } catch (Exception e) {
            Log.e("fenledor", "mac: " + e);
            return "";
        }
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (other cellular), "NONE" (not connected);
     * "" without ACCESS_NETWORK_STATE.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Only a connected network counts; one that is still connecting is reported as "NONE".
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Any type that is neither Wi-Fi nor cellular, such as Ethernet or Bluetooth, is also
            // reported as "MOBILE".
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    // IWLAN (calls over Wi-Fi) is grouped with LTE as 4G.
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            Log.e("fenledor", "network type: " + e);
            // Unlike "NONE", "" means the type could not be read.
            return "";
        }
    }

    /**
     * The Android version, e.g. "15".
     */
    public static String getSystemVersion() {
        return text(Build.VERSION.RELEASE);
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            Log.e("fenledor", "android id: " + e);
            return "";
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        // Checks by the app's own pid and uid, so any Context works, not only an Activity.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static String text(String value) {
        // Turns null Build fields into "", so length, startsWith and contains never see null.
        return value == null ? "" : value;
    }
}
