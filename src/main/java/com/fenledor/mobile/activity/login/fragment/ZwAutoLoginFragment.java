/*
 * Auto-login screen: it shows the saved account and, after a short countdown, logs in with the
 * account and password stored under fenledor_account and fenledor_password. A Timer ticks once a
 * second on its background thread and posts to mHandler, which decrements duration on the
 * handler's thread and starts the login once duration goes negative. Success stores the user,
 * starts the float view service and finishes the activity. The switch button instead stops the
 * countdown and shows the switch-account fragment, and onDestroy also stops the timer.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ZwAutoLoginFragment extends Fragment {
    /**
     * Milliseconds left; each tick removes 1000, and login fires when the value drops below zero:
     * 2000 becomes 1000 at the first tick, 0 at the second and -1000 at the third, about two
     * seconds after start.
     */
    private long duration = 2000;//持续毫秒
    private Timer mTimer;
    private TimerTask mTask;
    private String account;
    private ZwSwitchAccountFragment switchAccountFragment;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the fragment has left its activity are ignored, since the
            // stored values are read through that activity.
            if (getActivity() != null){
                duration -= 1000;
                //判断是否已经结束
                if (duration < 0) {
                    // The timer is stopped before the request so no further ticks are scheduled.
                    stopTimer();
                    // The credentials are read again from storage here rather than taken from the
                    // account field set in onCreateView.
                    String account = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");
                    final String password = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_password");
                    LoginImplAPI.login(account, password, new ZwHttpCallback<UserBean>() {
                        @Override
                        public void onSuccess(UserBean user) {
                            if (user.getCode() == 200) {
                                ZwBaseInfo.gUser = user.getData();
                                ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), account, password,true);
                                // The screen may be gone by the time the reply comes.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), user.getMsg());
                                ZwSDK.getInstance().onResult(5, user.getMsg());
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            ToastUtil.showShort(getActivity(), msg);
                            ZwSDK.getInstance().onResult(5, msg);
                        }
                    });
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout","fenledor_fragment_auto_login"), container, false);
        view.setClickable(true);
        if (getActivity() != null){
            // The account shown on screen is read once, when the view is created.
            account = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");
        }
        Button btSwitch = view.findViewById(ZwUtils.addRInfo("id", "fenledor_switch"));
        TextView tvAccount = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_auto_account"));
        tvAccount.setText(account);
        btSwitch.setOnClickListener(switchListener);
        startTimer();
        return view;
    }

    private View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()){
                if (getActivity() != null){
                    // The switch fragment is built and added only once; later clicks pass false
                    // because adding it again would make the transaction throw.
                    if (switchAccountFragment == null) {
                        switchAccountFragment = new ZwSwitchAccountFragment();
                        ((ZwSelectLoginActivity)getActivity()).addFragment(switchAccountFragment);
                        ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(switchAccountFragment, true);
                    }else {
                        ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(switchAccountFragment, false);
                    }
                    //计时器结束
                    stopTimer();
                }
            }
        }
    };

    private void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // The task runs at once and then every 1000 ms on the Timer's own thread, which is why run
        // only posts a message.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Both fields are nulled after cancelling, so a second call, as onDestroy makes after a switch
     * click, does nothing.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }
}
