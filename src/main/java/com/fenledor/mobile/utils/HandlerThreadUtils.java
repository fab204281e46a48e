/*
 * Runs a repeating online check for the logged-in user and ends the session when the server says
 * so. startThread posts a runnable that calls upload and then reposts itself every time seconds.
 * upload sends the signed request on a new thread and passes a code-200 reply to
 * handleOnlineState. For state 1 or 2, handleOnlineState then stops the timer on the main thread,
 * marks login as restricted, shows a dialog and logs out. mHandler and runnable are the shared
 * timer state: startThread sets them together and removeCallbacks clears them together.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.util.HttpUtils;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.platform.ZwPlatform;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerThreadUtils {
    private  static HandlerThreadUtils instance;

    /**
     * A lazy singleton, so every caller shares the same timer fields.
     */
    public static HandlerThreadUtils getInstance() {
        if (instance==null){
            instance=new HandlerThreadUtils();
        }
        return instance;
    }
    private Handler mHandler;
    private Runnable runnable;

    public void startThread (final Activity context, final int time) {

        Log.d("fenledor","start time:" +time);
        // While a timer is running, later calls are ignored, even ones with a different interval;
        // call removeCallbacks first to restart it.
        if (mHandler==null&&runnable==null){

            Log.d("fenledor","start .....:" +time);
            // new Handler() binds to the calling thread's Looper, so startThread must be called on
            // a thread that has one, such as the main thread.
            mHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    // handler自带方法实现定时器
                    upload(context);
                    // The delay is in milliseconds, so time 60 repeats the check every 60000 ms.
                    mHandler.postDelayed(this, time*1000);
                }
            };
            // post runs the first check at once instead of after one interval.
            mHandler.post(runnable);
        }

    }
    public void removeCallbacks () {
        // Both fields are set and cleared together, so if either one is non-null, both are.
        if (mHandler!=null||runnable!=null){
            mHandler.removeCallbacks(runnable);
            mHandler=null;
            runnable=null;
        }
    }
    private void upload( Activity activity) {
        final SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        // Needs a logged-in gUser, whose id and age go into the signed parameters.
        params.put("user_id", ZwBaseInfo.gUser.getUser_id());
        params.put("age", ZwBaseInfo.gUser.getAge()+"");
        // The signature is computed over the map before the map holds sign itself, so this must
        // stay the last put.
        params.put("sign", Md5Utils.sgin(params));
        // The request runs on its own thread because upload is called from the handler's thread,
        // and network calls are not allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtils.httpGet("https://sdk.gameplatform.example/v1/game/checkonline", params);
                // A failed request gives null: this check ends there, and the timer sends the next.
                if (result == null) {
                    return;
                }
                try {
                    // A non JSON result ends up in the catch block, and no dialog is shown.
                    JSONObject jsonObject=new JSONObject(result);
                    // Any code other than 200 is ignored, and so is any state other than 1 or 2.
                    int code = jsonObject.getInt("code");
                    if (code==200){
                        JSONObject json = jsonObject.getJSONObject("data");
                        int state = json.getInt("state");
                        String msg = json.getString("msg");
                        handleOnlineState(activity,state,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("fenledor", result);
            }
        }).start();
    }

    private void handleOnlineState(final Activity activity, final int state, final String msg) {
        // The dialogs and logout must run on the main thread, but this method is called from the
        // request thread.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (state==1){
                    removeCallbacks();
                    ZwBaseInfo.restricted_login=true;
                    ZwDialogUtils.exitDialog(activity, msg);
                    ZwPlatform.getInstance().logout(activity);
                }else if (state==2){
                    removeCallbacks();
                    // State 2 also sets force_bind to 3, and it shows the login dialog instead of
                    // the exit dialog.
                    ZwBaseInfo.gUser.setForce_bind(3);
                    ZwBaseInfo.restricted_login=true;
                    ZwDialogUtils.loginDialog(activity,msg);
                    ZwPlatform.getInstance().logout(activity);
                }

            }
        });
    }
}
