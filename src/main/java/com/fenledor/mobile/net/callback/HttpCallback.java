package com.fenledor.mobile.net.callback;

/**
 * Base of the coded callbacks (CommonCallback): a parsed result or an error code with its text.
 *
 * @param <T> 约定返回数据类型
 */
public abstract class HttpCallback<T> {

    public abstract void onResolve(T result);

    /**
     * Called instead of onResolve when no result can be handed over.
     */
    public abstract void onFailed(int err_code, String error_message);
}
