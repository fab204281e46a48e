// Stand-in for the aggregator SDK's (com.lanvadex) request callback, outside code.
package com.lanvadex.core;

/**
 * Result of one request the aggregator makes to its server.
 */
public interface RequestCallBack {
    void onRequestSuccess(String result);

    void onRequestError(String errorMsg);

    void onRequestTimeout(String timeoutMsg);
}
