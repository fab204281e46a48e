package com.fenledor.mobile.utils;

/**
 * Receives the device ids MiitHelper asks the MSA service for.
 */
public interface AppIdsUpdater {

    /**
     * Called instead of onFailed when the lookup succeeds.
     */
    void OnIdsAvalid(String oaid, String vaid, String aaid);

    /**
     * The lookup failed; errorCode is the MSA service's code (e.g. 1008612 unsupported device).
     */
    void onFailed(int errorCode);
}
