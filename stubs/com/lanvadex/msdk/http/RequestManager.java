// Stand-in for the aggregator SDK's (com.lanvadex) request manager (its server calls), outside code.
package com.lanvadex.msdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aggregator's server requests. There is no aggregator server here: each request answers
 * at once from what it is given, on the caller's thread.
 */
public class RequestManager {
    private static final String TAG = "ZsRequestManager";

    /**
     * Login check of a channel login: accepted when the channel gave a uid and a token. The
     * token becomes LoginInfomayi.zhognshangToken and the answer is {uid, token, nickname}.
     */
    public void loginPlatformRequst(RequestParams params, String uid, String sessionId, String nickname,
                                    LoginInfomayi info, RequestCallBack callBack, InitBeanmayi init,
                                    boolean showLoading) {
        Log.d(TAG, "loginPlatformRequst uid=" + uid + " params=" + params);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionId)) {
            callBack.onRequestError("login check failed: no uid or token");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("uid", uid);
            result.put("token", sessionId);
            result.put("nickname", nickname == null ? "" : nickname);
        } catch (JSONException e) {
            callBack.onRequestError(e.getMessage());
            return;
        }
        LoginInfomayi.zhognshangToken = sessionId;
        if (info != null) {
            info.setUid(uid);
            info.setToken(sessionId);
        }
        callBack.onRequestSuccess(result.toString());
    }

    /**
     * Ends the login of the given token; an empty token has no login to end.
     */
    public void logout(String token, RequestCallBack callBack, boolean showLoading) {
        Log.d(TAG, "logout token=" + token);
        if (TextUtils.isEmpty(token)) {
            callBack.onRequestError("not logged in");
            return;
        }
        callBack.onRequestSuccess("{\"code\":1}");
    }

    /**
     * Records whether the player is online (counted by the aggregator).
     */
    public void statisticsOnline(boolean online, Context context, InitBeanmayi init, RequestCallBack callBack) {
        Log.d(TAG, "statisticsOnline " + online);
        callBack.onRequestSuccess("{\"code\":1}");
    }
}
