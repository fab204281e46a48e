package com.fenledor.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad-mark config shipped in assets/zw_mark_config.properties (ad_mark). A build without that
 * file has no ZwMarkParams at all and uses the APK channel instead.
 */
public class ZwMarkParams {

    private Map<String, String> configs;

    public ZwMarkParams(Map<String, String> configs) {
        // A null map becomes empty, so contains and getString never meet a null configs.
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
