/*
 * Runs the phone binding screen: one button asks for an SMS code, another sends the phone number
 * and code to bind them to the current user. A successful code request starts a 60-second
 * countdown on the code button. The countdown lives in mCodeCountDown and is ended when the view
 * is destroyed. A successful bind and a tap on close both go through bindCardOrFinish. That method
 * either shows the ID-card screen in the same ZwSelectLoginActivity or finishes the activity,
 * depending on the user's open_bind and is_idcard_check values.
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

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwBindPhoneFragment extends Fragment {

    /**
     * Kept as a field because the countdown is built with this button and changes it while it
     * runs.
     */
    private Button btGetCode;
    private LoginPhoneEditText phoneEditText;
    private LoginCodeEditText codeEditText;
    /**
     * Created on first use and reused, so going through bindCardOrFinish again shows the same
     * instance instead of adding a second one.
     */
    private ZwBindCardFragment bindCardFragment;
    /**
     * Built on the first successful code request, reused for later ones, and set to null in
     * onDestroyView.
     */
    private CodeCountDownUtils mCodeCountDown;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_phone"), container, false);
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        Button btBind = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_phone"));
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone"));
        btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone_gcode"));
        codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone_code"));
        btGetCode.setOnClickListener(getCodeListener);

        // Close is hidden for force_bind 1 or 2; the card screen hides it for 1 or 3 instead.
        if (ZwBaseInfo.gUser.getForce_bind() == 1 || ZwBaseInfo.gUser.getForce_bind() == 2) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        btBind.setOnClickListener(bindListener);
        ivBack.setVisibility(View.GONE);
        ivClose.setOnClickListener(closeListener);
        tvTitle.setText("手机绑定");
        return view;
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // Closing does not always end the flow; bindCardOrFinish may send the user on to ID
                // card binding instead.
                bindCardOrFinish();
            }

        }
    };

    /**
     * Routes the user once phone binding ends or is skipped. Cases: gUser null finishes; open_bind
     * 1 with is_idcard_check 0 shows the card screen; open_bind 1 with any other check value
     * finishes; open_bind other than 1 finishes.
     */
    private void bindCardOrFinish() {
        if (ZwBaseInfo.gUser == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            if (ZwBaseInfo.gUser.getOpen_bind() == 1) {
                if (ZwBaseInfo.gUser.getIs_idcard_check() == 0) {
                    if (getActivity() != null) {
                        // The casts need the host to be ZwSelectLoginActivity, or a
                        // ClassCastException is thrown. The first visit adds the card fragment and
                        // then calls hideOthersFragment with true; later visits only call it with
                        // false.
                        if (bindCardFragment == null) {
                            bindCardFragment = new ZwBindCardFragment();
                            ((ZwSelectLoginActivity) getActivity()).addFragment(bindCardFragment);
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindCardFragment, true);
                        } else {
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindCardFragment, false);
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                getCode();
            }
        }
    };

    private void getCode() {
        // The number is trimmed, so a field holding only spaces counts as empty.
        String mPhone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.showShort(getActivity(), "手机号码不能为空");
            return;
        }

        // The format check runs on the device, so an invalid number never triggers a code request.
        if (!ZwUtils.isMobile(mPhone)) {
            ToastUtil.showShort(getActivity(), "请输入正确的手机号");
            return;
        }

        // The "bindphone" scene tag is sent with the code request. On onFailed the error is shown
        // and no countdown starts.
        LoginImplAPI.getCode(mPhone, "bindphone", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    // 60 * 1000 ms in 1000 ms steps gives 60 ticks on btGetCode; later successful
                    // requests call start again on the same instance.
                    if (mCodeCountDown == null) {
                        mCodeCountDown = new CodeCountDownUtils(60 * 1000, 1000, btGetCode);
                    }
                    mCodeCountDown.start();
                    // On success the server's own message is shown as well as the countdown
                    // starting, so both branches show data.getMessage().
                    ToastUtil.showShort(getActivity(), data.getMessage());
                } else {
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }

    private View.OnClickListener bindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // The phone goes through the same checks as in getCode; the code is only checked
                // for being empty, and the server decides whether it matches.
                String mPhone = phoneEditText.getText().toString().trim();
                String mCode = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }

                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                }
                bindPhone(mPhone, mCode);
            }
        }
    };

    private void bindPhone(String phone, String code) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // Unlike bindCardOrFinish, this reads gUser without a null check, so it needs a logged-in
        // user.
        LoginImplAPI.bindingPhone(ZwBaseInfo.gUser.getUser_id(), phone, code, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    ToastUtil.showShort(getActivity(), "绑定手机成功");
                    // After a successful bind the routing is the same as tapping close, so the
                    // ID-card step can follow.
                    bindCardOrFinish();
                } else {
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onFinish runs before cancel, then the field is cleared, so a new view builds a fresh
        // countdown tied to its own btGetCode. Otherwise the old instance would keep the button
        // from the destroyed view.
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
