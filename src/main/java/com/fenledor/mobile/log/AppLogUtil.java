/*
 * Tracking hooks for lifecycle, account, order and payment events whose bodies are all empty, so
 * every call returns at once and records nothing.
 */
package com.fenledor.mobile.log;

import android.app.Activity;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;

/**
 *
 * 第三方统计事件接口，当前各方法均为空实现
 *
 */
public class AppLogUtil {

	public void init(Activity activity) {

	}

	public void onResume(Activity activity) {

	}


	public void onPause(Activity activity) {

	}


	public void submitExtraData(ZwUserExtraData extraData) {

	}

	public void setRegister(String uid) {

	}

	public void setLogin(String uid) {

	}

	public void getOrder(ZwPayParams payParams) {

	}

	public void pay() {

	}

}
