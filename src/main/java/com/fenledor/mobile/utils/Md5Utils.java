package com.fenledor.mobile.utils;

import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

public class Md5Utils {

    /**
     * Request sign: lower-case MD5 hex (UTF-8) of "k1=v1&k2=v2&...&" over the fields in key
     * order, followed by ZwBaseInfo.MD5Key. Null values and the "sign" field itself are left
     * out; empty values are kept ("k=&"). For {a=1, b=2} and key K: md5("a=1&b=2&K").
     */
    public static String sgin(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Keys are checked for null too, for maps whose comparator allows them. Skipping
            // "sign" means a map that already holds its sign gets the same result when signed
            // again.
            if (key == null || value == null || "sign".equals(key)) {
                continue;
            }
            sb.append(key).append('=').append(value).append('&');
        }
        // The key follows the last '&' with no separator, so an empty map hashes the key alone.
        sb.append(ZwBaseInfo.MD5Key);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Two hex digits per byte, high nibble first. The 0xF masks drop the sign bits, so
                // byte 0xAB gives "ab" and the result is always 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("fenledor", "md5: " + e);
            // The Java platform requires MD5 and UTF-8. Callers get an unchecked exception here
            // rather than a null sign.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            Log.e("fenledor", "md5: " + e);
            throw new IllegalStateException(e);
        }
    }
}
