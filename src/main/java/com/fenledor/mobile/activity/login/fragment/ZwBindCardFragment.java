/*
 * Runs the ID-card binding screen for the user in ZwBaseInfo.gUser, which onCreateView and
 * bindCard both read, so it must be set before this fragment is shown. The bind button checks the
 * name and ID number on the device, then bindCard sends them with the user id behind a loading
 * dialog. A 200 reply lifts restricted_login, stops the HandlerThreadUtils timer, stores the
 * returned age and may restart the timer before closing the host activity. Any other reply, or a
 * failed request, shows a toast and leaves the screen open for another try.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.CardBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.ui.LoginCardEditText;
import com.fenledor.mobile.ui.LoginCardNameEditText;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * Shows no back button, so the user leaves only through close, when force_bind allows it, or by
 * binding.
 */
public class ZwBindCardFragment extends Fragment {

    /**
     * Both fields are set in onCreateView and read when the bind button is tapped, so they exist
     * by the time the listener runs.
     */
    private LoginCardNameEditText cardNameEditText;
    private LoginCardEditText cardEditText;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Resource ids are looked up from a type and a name string through ZwUtils.addRInfo rather
        // than from R constants.
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_card"), container, false);
        // A clickable root takes the touches itself, so taps on empty space do not fall through to
        // fragments shown beneath this one.
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        cardNameEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_card_name"));
        cardEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_card"));
        Button btBindCard = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_card"));

        ivBack.setVisibility(View.GONE);
        // force_bind 1 or 3 hides close so the user cannot skip this step; 2, 0 or any other value
        // shows it. With the phone screen, which hides close for 1 or 2, value 1 forces both
        // bindings.
        if (ZwBaseInfo.gUser.getForce_bind() == 3 || ZwBaseInfo.gUser.getForce_bind() == 1) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        ivClose.setOnClickListener(closeListener);
        btBindCard.setOnClickListener(bindCardListener);
        tvTitle.setText("绑定身份证");
        return view;
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isClickAllowed gates every tap, so a rapid double tap does not finish the activity
            // twice.
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    //绑定身份证
    private View.OnClickListener bindCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() != null) {
                    // Trimming means input made only of spaces counts as empty and is stopped
                    // below.
                    final String name = cardNameEditText.getText().toString().trim();
                    final String number = cardEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showShort(getActivity(), "姓名或者身份证号码不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(number)) {
                        ToastUtil.showShort(getActivity(), "身份证号码不能为空");
                        return;
                    }

                    // The format check runs before any network call, so a bad number never reaches
                    // the server.
                    if (!ZwUtils.isIdNO(getActivity(), number)) {
                        ToastUtil.showShort(getActivity(), "请输入正确的身份证号");
                        return;
                    }

                    bindCard(name, number);
                }
            }
        }
    };

    //绑定身份证接口
    private void bindCard(final String name, String number) {
        // The dialog stays up until one of the two callbacks cancels it as its first step.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.bindingCard(ZwBaseInfo.gUser.getUser_id(), name, number, new ZwHttpCallback<CardBean>() {
            @Override
            public void onSuccess(final CardBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 counts as success; for any other code the server's message is
                // shown and the screen stays open.
                if (data.getCode() == 200) {
                    // The flag is cleared through ZwSDK.runOnMainThread, so the change happens on
                    // the main thread rather than in this callback.
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ZwBaseInfo.restricted_login = false;
                        }
                    });
                    // Pending timer callbacks are removed first, so a timer started at login under
                    // the old data stops before any restart below.
                    HandlerThreadUtils.getInstance().removeCallbacks();
                    // The returned age overwrites the user's stored age, and the under-18 check
                    // below reads the reply's age directly.
                    ZwBaseInfo.gUser.setAge(data.getData().getAge());
                    ToastUtil.showShort(getActivity(), "绑定身份证成功");
                    // The timer restarts only when the server turns on a limit flag and the bound
                    // age is under 18; for example age 17 with count_open 1 starts it with
                    // check_ts. It runs on the game's activity, as at login: this screen closes.
                    if (data.getData().getCount_open() == 1 || data.getData().getNight_open_sign_out() == 1) {
                        if (data.getData().getAge() < 18) {
                            ZwBaseInfo.gUser.setMsg(data.getData().getMsg());
                            ZwBaseInfo.gUser.setSign_out_msg(data.getData().getSign_out_msg());
                            HandlerThreadUtils.getInstance().startThread(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getCheck_ts());
                        }
                    }
                    // getActivity returns null once the fragment is detached, for example if the
                    // user left while the request was running.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                // On a failed request no state changes; only the loading dialog is closed and the
                // message shown.
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }
}
