/*
 * Account registration screen: it reads the account, the password and its confirmation, checks
 * them in a fixed order and, if all pass, registers through LoginImplAPI.userRegister. A 200 reply
 * stores the user in ZwBaseInfo.gUser, starts the float view service with the same credentials and
 * finishes the host activity, whose onDestroy closes the loading dialog opened here. Other replies
 * and transport failures close the dialog and report through ZwSDK.onResult. The back icon returns
 * to the phone registration fragment through the host's hideOthersFragment and empties the fields.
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

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwAccountRegisterFragment extends Fragment {
    //从哪个界面跳转而来
    private String whereGoto;
    //用户帐号编辑框
    private LoginUserEditText userEditText;
    //登录账号
    private String name;
    //密码
    private String password;
    //密码编辑框
    private LoginPwdEditText pwdEditText;

    //第二次确认密码编辑框
    private LoginPwdEditText resultPwdEditText;
    //父控件
    private LinearLayout lvFocus;

    /**
     * Position of the phone registration fragment in the fragment manager's list, set while the
     * back handler scans that list; it starts at 0 and keeps its value between clicks.
     */
    private int phoneRegIndex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout","fenledor_fragment_register_account"), container, false);
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_account_register"));
        userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_account_register"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_account_register_pwd"));
        resultPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_account_register_result_pwd"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_account_register_focus"));

        tvTitle.setText("账号注册");
        ivBack.setOnClickListener(backListener);
        btRegister.setOnClickListener(registerListener);
        return view;
    }

    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The handler continues only when ZwUtils.isClickAllowed() returns true.
            if (ZwUtils.isClickAllowed()){
                // Values are trimmed first, so spaces around the text neither count toward the
                // length limits nor reach the server.
                name = userEditText.getText().toString().trim();
                password = pwdEditText.getText().toString().trim();
                String resultPwd = resultPwdEditText.getText().toString().trim();
                // Checks run in this order and only the first failure is shown: empty, shorter
                // than 6, rejected by isPassword, longer than 20, confirmation mismatch, account
                // equal to password. For example, account "abc" with password "abc123" stops at
                // the length check because the account has 3 characters.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(getActivity(), "账号或者密码不能为空");
                } else if (name.length() < 6 || password.length() < 6) {
                    ToastUtil.showShort(getActivity(), "账号密码长度不能小于6位");
                } else if (!ZwUtils.isPassword(password)) {
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                } else if (name.length() > 20 || password.length() > 20) {
                    ToastUtil.showShort(getActivity(), "账号或者密码长度不能大于20位");
                } else if (!resultPwd.equals(password)) {
                    ToastUtil.showShort(getActivity(), "确认密码和密码不一致");
                } else if (name.equals(password)) {
                    ToastUtil.showShort(getActivity(), "账号和密码不能一致");
                } else {
                    register(name, password);
                }
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()){
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Walks every fragment the manager holds; phoneRegIndex must already point at
                    // the phone registration fragment when a visible fragment is met, since the
                    // fragment at that index is cast and shown there.
                    for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                        if (fragmentManager.getFragments().get(i) instanceof ZwPhoneRegisterFragment) {
                            phoneRegIndex = i;
                        }

                        if (fragmentManager.getFragments().get(i) != null) {
                            if (fragmentManager.getFragments().get(i).isVisible()) {
                                ((ZwPhoneRegisterFragment) fragmentManager.getFragments().get(phoneRegIndex)).setUserRegisterBack(true);
                                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fragmentManager.getFragments().get(phoneRegIndex), false);
                                // The fields are emptied after switching back, so a later return
                                // to this screen starts blank.
                                clearText();
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * 注册
     */
    private void register(String userName, final String password) {
        //开启loading页
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // The callback captures userName and password and passes them to the float view service
        // after a successful reply.
        LoginImplAPI.userRegister(userName, password, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                if (user.getCode() == 200) {
                    // The loading dialog is left open on success; finishing the activity triggers
                    // its onDestroy, which cancels the dialog.
                    ZwBaseInfo.gUser = user.getData();
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), userName, password, false);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    //关闭loading页
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), user.getMsg());
                    // A non-200 reply reports code 5 with the server message and also code 40,
                    // while a transport failure below reports only code 5 and shows no toast.
                    ZwSDK.getInstance().onResult(5, user.getMsg());
                    ZwSDK.getInstance().onResult(40, "register failed");
                }
            }

            @Override
            public void onFailed(String msg) {
                //关闭loading页
                ZwLoadingDialog.cancelDialogForLoading();
                ZwSDK.getInstance().onResult(5, msg);
            }
        });
    }

    //清空内容
    private void clearText() {
        userEditText.clear();

        pwdEditText.setText("");
        resultPwdEditText.setText("");
        // Lets the parent layout take focus in touch mode so the cleared edit boxes can give it
        // up.
        lvFocus.setFocusableInTouchMode(true);
    }

    /**
     * whereGoto is only stored and returned here; nothing in this class reads it.
     */
    public String getWhereGoto() {
        return whereGoto;
    }

    public void setWhereGoto(String whereGoto) {
        this.whereGoto = whereGoto;
    }
}
