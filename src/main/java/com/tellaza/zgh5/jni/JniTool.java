package com.tellaza.zgh5.jni;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tellaza.zgh5.sdk.SdkTool;
import com.tellaza.zgh5.tanggu.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the game page and the app. The page calls the @JavascriptInterface methods
 * (as window.JniTool.*); results go back by calling the page's loginResult/payResult.
 */
public class JniTool {
	private static final String TAG = "JniTool";
	/** Name the page sees this bridge under. */
	public static final String JS_NAME = "JniTool";

	public static void loginResult(JSONObject obj) {
		callPage("loginResult", obj);
	}

	public static void payResult(JSONObject obj) {
		callPage("payResult", obj);
	}

	/**
	 * Runs function(json) in the page on the main thread; dropped when there is no page yet.
	 */
	private static void callPage(String function, JSONObject obj) {
		// The object's JSON text is used as a JavaScript literal, for example
		// loginResult({"code":1}).
		final String script = function + "(" + obj + ")";
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Read when the task runs on the main thread, not when it is posted.
				MainActivity activity = MainActivity.instance;
				if (activity == null || activity.mWebView == null) {
					Log.e(TAG, "no game page for " + script);
					return;
				}
				// WebView calls must be made on the main thread, hence runOnMain. The null
				// callback discards the script's return value.
				activity.mWebView.evaluateJavascript(script, null);
			}
		});
	}

	// The page calls these on the web view's bridge thread; SdkTool runs on the main thread.

	@JavascriptInterface
	public void getLoginInfo() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				SdkTool.getInstance().getLoginInfo();
			}
		});
	}

	@JavascriptInterface
	public void pay(final String json) {
		// Parsed on the bridge thread. Missing or malformed JSON is only logged, and the page gets
		// no answer.
		final JSONObject obj = parse(json);
		if (obj == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				SdkTool.getInstance().pay(obj);
			}
		});
	}

	@JavascriptInterface
	public void report(final String json) {
		final JSONObject obj = parse(json);
		if (obj == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				SdkTool.getInstance().report(obj);
			}
		});
	}

	private static void runOnMain(Runnable task) {
		// post always queues, even from the main thread, so tasks run in the order they were
		// posted.
		new Handler(Looper.getMainLooper()).post(task);
	}

	private static JSONObject parse(String json) {
		if (json == null) {
			Log.e(TAG, "no JSON given");
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "not a JSON object: " + json);
			return null;
		}
	}
}
