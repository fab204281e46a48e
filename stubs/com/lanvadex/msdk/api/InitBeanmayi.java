// Stand-in for the aggregator SDK's (com.lanvadex) init data, outside code.
package com.lanvadex.msdk.api;

/**
 * What the game gave ZSwanCore.init, handed to the platform and to the aggregator's requests.
 */
public class InitBeanmayi {
    private final String appKey;

    public InitBeanmayi(String appKey) {
        this.appKey = appKey;
    }
}
