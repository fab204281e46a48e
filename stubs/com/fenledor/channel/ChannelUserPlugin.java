// Stands in for a channel's own SDK (outside code): its user plugin, as the Fenledor SDK loads it
// by class name ("user" in assets/zw_plugin_config.properties) for partners whose login goes
// through the channel. The channel's account screen is replaced by this device's channel account.
package com.fenledor.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.IUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login: the channel account of this device (made on the first login and kept in the channel's
 * own preferences) signs in with a fresh session token; the result JSON {uid, user_name, token}
 * goes to ZwSDK.onLoginResult, which sends it to the server's auth path as channel_result.
 * logout reports 8, exit reports 36; role reports and product queries are recorded.
 */
public class ChannelUserPlugin implements IUser {

    private static final String TAG = "ChannelUserPlugin";
    private static final String PREFS = "fenledor_channel_account";
    private static final List<ZwUserExtraData> submitted = new ArrayList<>();
    private static int productQueries;

    private final Activity activity;
    private String sessionToken;

    public ChannelUserPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login() {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(100000 + new Random().nextInt(900000));
            sp.edit().putString("uid", uid).putString("user_name", "ch_" + uid).apply();
        }
        String userName = sp.getString("user_name", "ch_" + uid);
        sessionToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject result = new JSONObject();
        try {
            result.put("uid", uid);
            result.put("user_name", userName);
            result.put("token", sessionToken);
        } catch (JSONException e) {
            Log.e(TAG, "login result", e);
        }
        Log.d(TAG, "channel login " + result);
        ZwSDK.getInstance().onLoginResult(result.toString());
    }

    @Override
    public void logout() {
        sessionToken = null;
        Log.d(TAG, "channel logout");
        ZwSDK.getInstance().onResult(8, "channel logout");
    }

    @Override
    public void exit() {
        Log.d(TAG, "channel exit");
        ZwSDK.getInstance().onResult(36, "channel exit");
    }

    @Override
    public void submitExtraData(ZwUserExtraData extraData) {
        synchronized (submitted) {
            submitted.add(extraData);
        }
        Log.d(TAG, "role report " + extraData.getDataType() + " server " + extraData.getServerID()
                + " role " + extraData.getRoleID() + " " + extraData.getRoleName()
                + " level " + extraData.getRoleLevel());
    }

    @Override
    public void queryProducts() {
        productQueries++;
        Log.d(TAG, "product query " + productQueries);
    }

    /**
     * The role reports this channel received, oldest first (for tests).
     */
    public static List<ZwUserExtraData> getSubmitted() {
        synchronized (submitted) {
            return new ArrayList<>(submitted);
        }
    }
}
