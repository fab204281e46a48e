package com.fenledor.game.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;

/**
 * Plain blocking HTTP for calls made off the main thread.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * Applies to the connect and to each read separately, so a slow reply can take longer than 15
     * s in all.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * GET with the params URL-encoded (UTF-8) as the query string. An https URL goes over
     * HttpsURLConnection with the JVM's default trust. Returns the body of a 2xx reply, or null
     * when the request fails or the status is anything else. Blocks: never call it on the main
     * thread.
     */
    public static String httpGet(String url, SortedMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String query = encodeParams(params);
            String fullUrl = url;
            if (query.length() > 0) {
                // Joins with & when url already has a query, so "a?x=1" with b=2 gives
                // "a?x=1&b=2".
                fullUrl = url + (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            // Sends the request; a 4xx or 5xx comes back as a status here, not as an exception.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.e(TAG, "GET " + url + " status " + status);
                return null;
            }
            // Only 2xx bodies are read; error bodies are never returned.
            return readBody(conn.getInputStream());
        } catch (IOException e) {
            Log.e(TAG, "GET " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null returns.
                conn.disconnect();
            }
        }
    }

    /**
     * key=value pairs in the map's (sorted) order; a null value is left out, as the sign
     * (Md5Utils.sgin) leaves it out.
     */
    private static String encodeParams(SortedMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Key and value are both encoded; URLEncoder turns a space into "+".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
    }
}
