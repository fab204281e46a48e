// Stand-in for the aggregator SDK's (com.lanvadex) config listener, outside code.
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * Result of ZsConfig: the promotion platform and client id, or why they could not be read.
 */
public interface ZSResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(String msg);
}
