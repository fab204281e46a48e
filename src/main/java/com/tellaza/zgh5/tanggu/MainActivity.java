package com.tellaza.zgh5.tanggu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvadex.msdk.ZSwanCore;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.sdk.SdkTool;

/**
 * The H5 shell's launcher: starts the SDK, shows the game page once logged in (initX5) and
 * forwards its Activity events to the aggregator.
 */
public class MainActivity extends Activity {
	/** The game page, shipped in assets. */
	public static final String GAME_URL = "file:///android_asset/game/index.html";

	/**
	 * Set in onCreate. JniTool reads it to find the web view.
	 */
	public static MainActivity instance;
	public WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initSDK so anything the SDK triggers can already find this Activity.
		instance = this;
		SdkTool.getInstance().initSDK();
	}

	/**
	 * Builds the game page's web view with JniTool on it and loads the page. Called on each
	 * login; once the page exists it stays (a relogin reloads it itself).
	 */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public void initX5() {
		// A later login must not build a second web view or register the bridge twice.
		if (mWebView != null) {
			return;
		}
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links stay inside the game's web view.
		mWebView.setWebViewClient(new WebViewClient());
		// Registered before loadUrl so the page's scripts find window.JniTool from their first
		// run.
		mWebView.addJavascriptInterface(new JniTool(), JniTool.JS_NAME);
		mWebView.loadUrl(GAME_URL);
		// Replaces whatever the Activity showed before login.
		setContentView(mWebView);
	}

	@Override
	public void onStart() {
		super.onStart();
		ZSwanCore.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ZSwanCore.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// In both onResume and onPause, super runs first, then the aggregator, then SdkTool.
		ZSwanCore.getInstance().onResume();
		SdkTool.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ZSwanCore.getInstance().onPause();
		SdkTool.getInstance().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		ZSwanCore.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZSwanCore.getInstance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZSwanCore.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZSwanCore.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The permission answer reaches the aggregator only through this forward.
		ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the platform's exit prompt, as in the demo; leaving goes through ExitCallback.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first event of a held key (repeat count 0) opens the prompt. Returning true
			// keeps the default Back from finishing the Activity.
			ZSwanCore.getInstance().exitGame(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
