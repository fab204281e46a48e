package com.tellaza.zgh5.sdk;

import org.json.JSONObject;

/**
 * What the H5 shell needs from a platform SDK.
 */
public interface ISdk {
	void initSDK();

	void onPause();

	void onResume();

	void login();

	void pay(JSONObject obj);
}
