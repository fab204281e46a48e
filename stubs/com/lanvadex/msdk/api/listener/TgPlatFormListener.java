// Stand-in for the aggregator SDK's (com.lanvadex) game listener, outside code.
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * Results the aggregator reports to the game; code 1 is success, 2 failure.
 */
public interface TgPlatFormListener {
    void InitCallback(int code, Bundle bundle);

    void LoginCallback(int code, Bundle bundle);

    void ChangeAccountCallback(int code, Bundle bundle);

    void payCallback(int code, Bundle bundle);

    void ExitCallback(int code, Bundle bundle);

    void LoginOutCallback(int code, Bundle bundle);
}
