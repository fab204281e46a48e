/*
 * Adapts HttpCallback to two abstract hooks: onResolve passes the result to onSuccess and then
 * logs it, and onFailed calls enableShowToast before passing the code and message to onFailure.
 */
package com.fenledor.mobile.net.callback;

import android.util.Log;

/**
 * @param <T> 约定返回数据类型
 */
public abstract class CommonCallback<T> extends HttpCallback<T> {

    @Override
    public void onResolve(T result) {
        onSuccess(result);
        Log.e("ZwSDK", "t： " + result.toString());
    }

    @Override
    public void onFailed(int err_code, String error_message) {
        enableShowToast();
        onFailure(err_code, error_message);
    }

    public boolean enableShowToast() {
        return false;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(int err_code, String error_message);
}
