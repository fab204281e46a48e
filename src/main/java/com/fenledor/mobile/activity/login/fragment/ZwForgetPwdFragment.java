/*
 * Implements a reset-password screen: the user enters a phone number, requests a verification
 * code, then submits the code with a new password. Both click listeners validate input on the UI
 * thread before calling LoginImplAPI, and each request shows a loading dialog that is dismissed in
 * both callback paths. After a successful reset, the credentials are saved through
 * ZwGetAccountUtil and back() hands control to the login fragment through the host
 * ZwSelectLoginActivity. A separate button switches to a lazily created change-password fragment
 * and clears this form.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwForgetPwdFragment extends Fragment {

    private LoginPhoneEditText phoneEditText;
    private LoginPwdEditText pwdEditText;
    private LoginCodeEditText codeEditText;
    private Button btGetCode;
    private CodeCountDownUtils mCodeCountDown;
    /**
     * Written by both click listeners and read by getCode, so getCode relies on getCodeListener
     * having stored the trimmed, validated number just before calling it.
     */
    private String mPhone;
    private String mPassword;
    private boolean isAuto;
    /**
     * Kept across back() calls and starts at 0, so a visible fragment seen before any
     * ZwLoginAccountFragment in the list is resolved with index 0 or the index left by an earlier
     * call.
     */
    private int loginIndex;
    private boolean isUserRegisterBack;
    private LinearLayout lvFocus;
    /**
     * Created on the first change-password click and reused afterwards, so it is added to the
     * activity only once.
     */
    private ZwChangePwdFragment changePwdFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name through ZwUtils.addRInfo
        // rather than by generated R constants.
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_forget_pwd"), container, false);
        // A clickable root consumes touches, so taps on empty parts of this fragment do not reach
        // fragments stacked beneath it.
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btChangePwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_change_pwd"));
        Button btForgetPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_forget_pwd"));
        btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_forget_code"));
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_phone"));
        codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_code"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_forget_focus"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_pwd"));
        tvTitle.setText("忘记密码");
        btChangePwd.setOnClickListener(changeListener);
        ivBack.setOnClickListener(backListener);
        btGetCode.setOnClickListener(getCodeListener);
        btForgetPwd.setOnClickListener(forgetListener);
        return view;
    }

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ZwUtils.isClickAllowed rejects are ignored, so repeated taps do not send
            // duplicate code requests.
            if (ZwUtils.isClickAllowed()) {
                mPhone = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                //正则检验电话
                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(),"请输入正确的手机号");
                    return;
                }
                getCode();
            }
        }
    };

    private View.OnClickListener forgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                mPhone = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                mPassword = pwdEditText.getText().toString().trim();
                // Emptiness is checked for all three fields before any format check, so with an
                // empty phone and an empty code the phone message is the only one shown.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码不能为空");
                    return;
                }
                //正则检验电话
                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(),"请输入正确的手机号");
                    return;
                }

                if (!ZwUtils.isPassword(mPassword)){
                    ToastUtil.showShort(getActivity(),"密码只能大小写字母和数字");
                    return;
                }
                // The code is passed only as a parameter, while the phone and password also stay
                // in the fields.
                forgetPassword(mPhone, code, mPassword);
            }
        }
    };

    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() != null) {
                    // The first click passes true to hideOthersFragment after adding the new
                    // fragment, and later clicks pass false for the same instance.
                    if (changePwdFragment == null) {
                        changePwdFragment = new ZwChangePwdFragment();
                        ((ZwSelectLoginActivity) getActivity()).addFragment(changePwdFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(changePwdFragment,true);
                    } else {
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(changePwdFragment,false);
                    }
                    // The form is cleared after switching, so returning here later starts with
                    // empty fields.
                    clearText();
                }
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                back();
            }
        }
    };

    private void getCode() {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // The "findpwd" argument selects the purpose of the code request, and the result arrives
        // through the callback below.
        LoginImplAPI.getCode(mPhone, "findpwd", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 starts the countdown; any other code just shows the server
                // message, leaving the button untouched.
                if (data.getCode() == 200) {
                    if (mCodeCountDown == null) {
                        // 60000 ms total with 1000 ms ticks gives a 60-second countdown driven on
                        // btGetCode; it is built once and restarted on later successful requests.
                        mCodeCountDown = new CodeCountDownUtils(60000L, 1000L, btGetCode);
                    }
                    mCodeCountDown.start();
                    ToastUtil.showShort(getActivity(), data.getMessage());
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

    private void back(){
        // Without an attached activity there is no FragmentManager, so back() does nothing.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Walks the fragment list in order, recording in loginIndex the position of the latest
            // ZwLoginAccountFragment seen so far. For fragments [login at 0, switch at 1, this one
            // at 2 and visible], loginIndex is 0 when index 2 is reached, and the login fragment
            // goes to hideOthersFragment.
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                if (fragmentManager.getFragments().get(i) instanceof ZwSwitchAccountFragment) {
                    isAuto = true;
                }
                if (fragmentManager.getFragments().get(i) instanceof ZwLoginAccountFragment){
                    loginIndex = i;
                }
                // Runs once for every visible fragment, each time with the fragment at the current
                // loginIndex and false.
                if (fragmentManager.getFragments().get(i) != null && fragmentManager.getFragments().get(i).isVisible()){
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fragmentManager.getFragments().get(loginIndex),false);
                }
            }
        }
    }

    private void forgetPassword(final String phone, String code, final String password) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.forgetPassword(phone, code, password, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    ToastUtil.showShort(getActivity(), "修改成功");
                    // The new password is saved together with the phone only after the server
                    // returns 200, then back() returns to the login fragment.
                    ZwGetAccountUtil.saveLoginInfo(getActivity(),phone,password);
                    back();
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

    private void clearText(){
        phoneEditText.clear();
        pwdEditText.setText("");
        codeEditText.clear();
        // Making the focus holder focusable in touch mode lets it take focus from the cleared
        // inputs.
        lvFocus.setFocusableInTouchMode(true);
    }

    /**
     * Only stored and returned here; nothing in this class reads the flag.
     */
    public boolean isUserRegisterBack() {
        return isUserRegisterBack;
    }

    public void setUserRegisterBack(boolean userRegisterBack) {
        isUserRegisterBack = userRegisterBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the countdown to null makes the next successful getCode build a new one bound
        // to the btGetCode of the recreated view.
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
