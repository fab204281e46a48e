// Stand-in for the aggregator SDK's (com.lanvadex) request parameters, outside code.
package com.lanvadex.msdk.http;

import java.util.LinkedHashMap;

/**
 * Named values sent with an aggregator request.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
