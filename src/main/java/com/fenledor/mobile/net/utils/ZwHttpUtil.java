/*
 * Sends POST requests to the SDK server and delivers each outcome to a ZwHttpCallback on the main
 * thread. Both post overloads build a body and pass it to enqueue, which joins the path to
 * BASE_URL and queues the call on the shared OkHttpClient. The reply arrives on an OkHttp worker
 * thread, where enqueue reads and closes the body and routes transport errors and non-2xx statuses
 * to failed. 2xx text goes to parseAndDeliver, which asks resultType for the bean type and parses
 * it with Gson.
 */
package com.fenledor.mobile.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts to the SDK's server (API root + path) and hands the parsed reply to the caller's
 * ZwHttpCallback on the main thread.
 */
public class ZwHttpUtil {

    /**
     * Every API path is relative to this root.
     */
    public static final String BASE_URL = "https://sdk.gameplatform.example/v1/";

    /**
     * Created on the first getInstance call and kept in a static field, so all callers share one
     * client, handler and Gson.
     */
    private static ZwHttpUtil instance;

    /**
     * Connect, read and write each time out after 15 seconds; a timeout surfaces as an IOException
     * and ends in onFailed.
     */
    private final OkHttpClient client;
    private final Handler mainHandler;
    private final Gson gson;

    public static ZwHttpUtil getInstance() {
        if (instance == null) {
            instance = new ZwHttpUtil();
        }
        return instance;
    }

    private ZwHttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    /**
     * Form post (application/x-www-form-urlencoded). Null values are left out, as the sign
     * (Md5Utils.sgin) leaves them out.
     */
    public <T> void post(String path, SortedMap<String, String> form, ZwHttpCallback<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                // SortedMap iteration adds fields in key order; an entry with a null key or value
                // is skipped, so {a=1, b=null} sends only a=1.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        enqueue(path, builder.build(), callback);
    }

    /**
     * JSON post (application/json).
     */
    public <T> void post(String path, String json, ZwHttpCallback<T> callback) {
        RequestBody body = RequestBody.create(JsonUtil.JSON, json == null ? "{}" : json);
        enqueue(path, body, callback);
    }

    private <T> void enqueue(String path, RequestBody body, final ZwHttpCallback<T> callback) {
        // The path is appended as given, so "user/channelfixlogin" becomes BASE_URL followed
        // directly by it, with no separator added.
        final String url = BASE_URL + path;
        Log.e("fenledor", "post: " + url);
        Request request;
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException; that case ends in
            // onFailed without any network call.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            failed(callback, "bad url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("fenledor", "request failed: " + url + " " + e);
                failed(callback, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    ResponseBody responseBody = response.body();
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    Log.e("fenledor", "read failed: " + url + " " + e);
                    failed(callback, e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                } finally {
                    // Closing in finally releases the connection on both the read and the failure
                    // path; code() and message() stay readable afterwards.
                    response.close();
                }
                Log.e("fenledor", "reply " + response.code() + " " + url + ": " + text);
                // Only 2xx counts as success; for other statuses the body is logged but the
                // callback gets just the status line, e.g. "HTTP 500 Internal Server Error".
                if (!response.isSuccessful()) {
                    failed(callback, "HTTP " + response.code() + " " + response.message());
                    return;
                }
                parseAndDeliver(text, callback);
            }
        });
    }

    /**
     * The reply is parsed into the callback's type argument; String (or no type argument)
     * gets the body as it is.
     */
    @SuppressWarnings("unchecked")
    private <T> void parseAndDeliver(String text, final ZwHttpCallback<T> callback) {
        Type type = resultType(callback);
        final T result;
        try {
            // With no usable type argument the raw text is handed over through an unchecked cast.
            if (type == null || type == String.class) {
                result = (T) text;
            } else {
                // Gson returns null for empty text, which the null check below reports as "empty
                // response".
                result = gson.fromJson(text, type);
            }
        } catch (JsonParseException e) {
            Log.e("fenledor", "parse failed: " + e);
            failed(callback, "parse error: " + e.getMessage());
            return;
        }
        if (result == null) {
            failed(callback, "empty response");
            return;
        }
        // Parsing stays on the worker thread; only the onSuccess call moves to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * The type argument named by the anonymous subclass, e.g. UserBean for
     * {@code new ZwHttpCallback<UserBean>() {}}; null when the class names none.
     */
    private static Type resultType(ZwHttpCallback<?> callback) {
        if (callback == null) {
            return null;
        }
        Class<?> cls = callback.getClass();
        // Walks up from the callback's own class, so a named subclass of an anonymous subclass
        // still works; the first class whose generic superclass is ZwHttpCallback<X> decides the
        // result.
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == ZwHttpCallback.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A class, or a type such as List<UserBean>, is returned whole so Gson keeps
                // element types; a type variable like T gives null and the body arrives as a
                // String.
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
                return null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    private void failed(final ZwHttpCallback<?> callback, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }
}
