/*
 * Runs the change-password screen inside ZwSelectLoginActivity. changeListener checks the account
 * and the three password fields in a fixed order, stopping at the first failing rule, then
 * modifyPassword sends them behind a loading dialog. On a 200 reply the account is saved with its
 * new password and backLogin shows the account login fragment. The back button instead shows the
 * forgot-password fragment and clears the fields. Both navigation helpers scan the activity's
 * fragment list for their target type and pass it to hideOthersFragment.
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
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwChangePwdFragment extends Fragment {
    /**
     * Positions in the fragment list from the latest scans; they start at 0 and keep their old
     * values if a scan does not find the target type.
     */
    private int loginIndex, forgetPwdindex;
    private LoginUserEditText userEditText;
    private LoginPwdEditText oldPwdEditText;
    private LoginPwdEditText newPwdEditText;
    private LoginPwdEditText resultPwdEditText;
    /**
     * clearText makes this layout focusable in touch mode once the fields are emptied.
     */
    private LinearLayout lvFocus;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_change_pwd"), container, false);
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btChange = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_change_pwd"));
        userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_user"));
        oldPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_old_pwd"));
        newPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_new_pwd"));
        resultPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_new_result_pwd"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_change_focus"));
        tvTitle.setText("修改密码");
        ivBack.setOnClickListener(backListener);
        btChange.setOnClickListener(changeListener);
        return view;
    }

    //修改密码
    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                final String account = userEditText.getText().toString().trim();
                final String oldPassword = oldPwdEditText.getText().toString().trim();
                final String newPassword = newPwdEditText.getText().toString().trim();
                String cPassword = resultPwdEditText.getText().toString().trim();
                // Any blank field, including fields holding only spaces after trimming, gets the
                // same single message before the other rules run.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
                        || TextUtils.isEmpty(cPassword)) {
                    ToastUtil.showShort(getActivity(), "账号或密码不能为空");
                    return;
                }
                // The order of these rules decides which message the user sees. Account "abc123",
                // old "abc123", new and confirm "xyz789" passes the first three and stops at the
                // old-password rule.
                if (!cPassword.equals(newPassword)) {
                    ToastUtil.showShort(getActivity(), "确认新密码和密码不一致");
                    return;
                }

                if (oldPassword.equals(newPassword)) {
                    ToastUtil.showShort(getActivity(), "新密码不能和旧密码一致");
                    return;
                }

                if (newPassword.equals(account)) {
                    ToastUtil.showShort(getActivity(), "新密码不能和账号一致");
                    return;
                }

                if (oldPassword.equals(account)) {
                    ToastUtil.showShort(getActivity(), "旧密码不能和账号一致");
                    return;
                }

                //判断账号的密码是否符合规定
                if (!ZwUtils.isPassword(oldPassword) || !ZwUtils.isPassword(newPassword) || !ZwUtils.isPassword(cPassword)) {
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                    return;
                }

                // The confirm value goes to the server too, even though it has already been
                // checked to match the new password.
                modifyPassword(account, oldPassword, newPassword, cPassword);
            }
        }
    };

    //返回
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                back();
            }
        }
    };

    /**
     * forgetPwdindex is updated while the loop runs. For each visible entry, the index used is the
     * one found so far in this scan, or the value left from an earlier call. The navigation and
     * clearText run once for each visible fragment found.
     */
    private void back() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                if (fragmentManager.getFragments().get(i) instanceof ZwForgetPwdFragment) {
                    forgetPwdindex = i;
                }
                // getFragments may hold null entries; the instanceof above and this check both
                // skip them.
                if (fragmentManager.getFragments().get(i) != null && fragmentManager.getFragments().get(i).isVisible()) {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fragmentManager.getFragments().get(forgetPwdindex), false);
                    clearText();
                }
            }
        }
    }

    /**
     * Uses the same scan as back with ZwLoginAccountFragment as the target, but leaves the fields
     * as they are.
     */
    private void backLogin() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                if (fragmentManager.getFragments().get(i) instanceof ZwLoginAccountFragment) {
                    loginIndex = i;
                }
                if (fragmentManager.getFragments().get(i) != null && fragmentManager.getFragments().get(i).isVisible()) {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fragmentManager.getFragments().get(loginIndex), false);
                }
            }
        }
    }

    /**
     * name is the account typed on this screen; it is kept final so the callback can save it with
     * the new password.
     */
    private void modifyPassword(final String name, final String oldPassword, final String newPassword, String cPassword) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.modifyPassword(name, oldPassword, newPassword, cPassword, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    // The account is stored with the new password before the toast and before
                    // returning to the login fragment.
                    ZwGetAccountUtil.saveLoginInfo(getActivity(), name, newPassword);
                    ToastUtil.showShort(getActivity(), data.getMessage());
                    backLogin();
                } else {
                    // For a reply other than 200 the screen stays as it is, with the typed fields
                    // kept, so the user can correct them and try again.
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                // On a failed request only the dialog is closed and the message shown; no data is
                // saved and no navigation happens.
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }

    /**
     * The account field is emptied through its own clear method, while the three password fields
     * are set to the empty string.
     */
    private void clearText() {
        userEditText.clear();
        oldPwdEditText.setText("");
        newPwdEditText.setText("");
        resultPwdEditText.setText("");
        lvFocus.setFocusableInTouchMode(true);
    }
}
