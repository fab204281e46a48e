package com.fenledor.mobile.net;

/**
 * Result of one ZwHttpUtil request, delivered on the main thread. Callers subclass it
 * anonymously, e.g. {@code new ZwHttpCallback<UserBean>() {...}}: ZwHttpUtil reads the type
 * argument from that subclass and parses the reply into it.
 *
 * @param <T> the Gson bean the reply body is parsed into
 */
public abstract class ZwHttpCallback<T> {

    /**
     * The request got a 2xx reply whose body parsed into T.
     */
    public abstract void onSuccess(T t);

    /**
     * Network failure, a non-2xx status, or a body that could not be parsed.
     */
    public abstract void onFailed(String msg);
}
