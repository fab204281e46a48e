package com.fenledor.game.sdk.net;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwTokenBean;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * Server-side check of a channel login.
 */
public class ZwProxyImplApi {

    /**
     * Sends the channel plugin's login result to the auth path (SDK param ZW_AUTH_URL) with the
     * base fields, signed last like the other API calls. The server answers with the SDK account.
     *
     * @param channelResult the channel's login result JSON
     * @param callback      回调
     */
    public static void zwAuth(String channelResult, ZwHttpCallback<ZwTokenBean> callback) {
        // A SortedMap, so the fields reach the sign in key order.
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("channel_result", channelResult);
        // Added after every other field so sign is not part of its own input; spaces are stripped
        // from the digest text.
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        // Posts to ZW_AUTH_URL as ZwSDK returns it; the reply reaches callback.
        ZwHttpUtil.getInstance().post(ZwSDK.getInstance().getAuthURL(), params, callback);
    }
}
