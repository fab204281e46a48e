/*
 * Builds the login choice screen, whose buttons lead to account login, the previous page, quick
 * registration, phone registration and the user agreement page. Login, both registrations and the
 * recent-login button need a live activity, and login and both registrations also need the
 * agreement box ticked. Pages are switched through the host ZwSelectLoginActivity's addFragment
 * and hideOthersFragment. Each target page is created on its first tap, kept in a field, and only
 * shown again after that. Quick registration runs a network call behind a loading dialog, stores
 * the returned user in ZwBaseInfo.gUser and then shows the username page; on failure it reports to
 * the ZwSDK result callback. The saved login history is read once in onCreateView and decides
 * whether quick registration asks for confirmation first.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录选择页
 */

public class ZwLoginChooseFragment extends Fragment {

    /** 选择注册时是否同意用户协议 */
    private CheckBox cbRule;
    /** 手机注册页 */
    private ZwPhoneRegisterFragment phoneRegisterFragment;
    /** 快速注册后显示用户名页 */
    private ZwShowUsernameFragment showUsernameFragment;
    /** 账号登录页 */
    ZwLoginAccountFragment zwLoginAccountFragment;
    /** 登录历史（账号）列表 */
    private List<LoginInfo> mLoginInfoList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each view and id here is looked up by resource type and name through ZwUtils.addRInfo
        // rather than through R constants.
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login"), container, false);
        // A clickable root consumes touches, so taps on this page do not reach views lying behind
        // it in the same container.
        view.setClickable(true);
        // 账号登录
        LinearLayout mLLUserLogin = view.findViewById(ZwUtils.addRInfo("id", "zw_user_login"));
        // 快速登录
        LinearLayout mLLQuickLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_quick_login"));
        LinearLayout mLLUserRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_user_register"));
        // 用户协议同意框
        cbRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_cb_rule"));
        // 最近登录
        TextView tvHistory = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_recent_login"));
        // 用户协议
        TextView tvRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_user_rule"));
        Bundle arguments = getArguments();
        // With no arguments the recent-login link is hidden. With arguments whose "isAuto" is
        // false, the visibility is left as the layout sets it.
        if (arguments != null) {
            boolean isAuto = arguments.getBoolean("isAuto");
            if (isAuto) {
                tvHistory.setVisibility(View.VISIBLE);
            }
        } else {
            tvHistory.setVisibility(View.GONE);
        }
        // This must run before any tap, because quickListener reads mLoginInfoList to decide
        // whether to confirm.
        getAccountList();
        // 账号登录
        mLLUserLogin.setOnClickListener(userLoginListener);
        // 最近登录
        tvHistory.setOnClickListener(recentLoginListener);
        // 快速登录
        mLLQuickLogin.setOnClickListener(quickListener);
        mLLUserRegister.setOnClickListener(userRegisterListener);
        // 用户协议
        tvRule.setOnClickListener(userRuleListener);
        return view;
    }

    /** 账号登录 */
    private View.OnClickListener userLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each action needs the agreement box and a live activity, and isClickAllowed gates
            // repeat taps.
            if (ZwUtils.isClickAllowed() && (getActivity() != null)) {
                if (cbRule.isChecked()) {
                    // On the first tap the page is added and then shown with true. Later taps only
                    // show the cached page again with false.
                    if (zwLoginAccountFragment == null) {
                        zwLoginAccountFragment = new ZwLoginAccountFragment();
                        ((ZwSelectLoginActivity) getActivity()).addFragment(zwLoginAccountFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(zwLoginAccountFragment, true);
                    } else {
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(zwLoginAccountFragment, false);
                    }
                } else {
                    // Tapping without the agreement box ticked only shows this toast and switches
                    // no page.
                    Toast.makeText(getContext(), "请先阅读并同意游戏用户注册协议", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /** 最近登录：显示当前可见页面的上一个页面 */
    private View.OnClickListener recentLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed() && (getActivity() != null)) {
                // Walks the activity's fragment list and, for each visible fragment, shows the one
                // just before it in the list. For example, with the list [choose, account] and
                // account visible at index 1, index 0 is shown.
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                for (int i = 0; i < supportFragmentManager.getFragments().size(); i++) {
                    // Entries of the fragment list can be null, so they are skipped before
                    // isVisible is called.
                    if (supportFragmentManager.getFragments().get(i) != null) {
                        if (supportFragmentManager.getFragments().get(i).isVisible()) {
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(supportFragmentManager.getFragments().get(i - 1), false);
                        }
                    }
                }
            }
        }
    };

    /** 快速注册 */
    private View.OnClickListener quickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (cbRule.isChecked()) {
                    // A history with more than one entry asks for confirmation before creating
                    // another account. With two saved accounts the dialog appears; with one or
                    // none, quick() runs at once. The cancel button has no listener, so it only
                    // closes the dialog.
                    if (mLoginInfoList != null && mLoginInfoList.size() > 1) {
                        new AlertDialog.Builder(getActivity()).setTitle("您已有账号，再次快速注册将会生成新的账号")
                                .setMessage("确定吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quick();
                            }
                        }).setNegativeButton("取消", null).show();
                    } else {
                        quick();
                    }
                } else {
                    Toast.makeText(getContext(), "请先阅读并同意游戏用户注册协议", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /** 手机注册 */
    private View.OnClickListener userRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed() && (getActivity() != null)) {
                if (cbRule.isChecked()) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // A ZwPhoneRegisterFragment already held by the fragment manager is reused
                    // first, even if it was not created here, and the method returns after showing
                    // it.
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        if (fm.getFragments().get(i) instanceof ZwPhoneRegisterFragment) {
                            ((ZwPhoneRegisterFragment) fm.getFragments().get(i)).setWhereGoto("chooseLogin");
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fm.getFragments().get(i), false);
                            return;
                        }
                    }
                    // "chooseLogin" is set on every path, so the register page always carries this
                    // value when opened from this screen.
                    if (phoneRegisterFragment == null) {
                        phoneRegisterFragment = new ZwPhoneRegisterFragment();
                        phoneRegisterFragment.setWhereGoto("chooseLogin");
                        ((ZwSelectLoginActivity) getActivity()).addFragment(phoneRegisterFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, true);
                    } else {
                        phoneRegisterFragment.setWhereGoto("chooseLogin");
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, false);
                    }
                } else {
                    Toast.makeText(getContext(), "请先阅读并同意游戏用户注册协议", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /** 用户协议监听 */
    private View.OnClickListener userRuleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed() && (getActivity() != null)) {
                Intent intent = new Intent(getActivity(), ZwCommonWebActivity.class);
                // The agreement address takes its subject from ZwSDK's init data, so that data
                // must already be loaded when the link is tapped.
                String url = "http://sdk.gamehub.example/v1//game/agreement?subject=" + ZwSDK.getInstance().getInitData().getData().getSubject();
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
            }
        }
    };

    /** 快速注册 */
    private void quick() {
        // The loading dialog is closed in both onSuccess and onFailed, so each outcome removes it.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.quickLogin(getActivity(), new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 counts as success; any other code leaves gUser unchanged.
                if (user.getCode() == 200) {
                    ZwBaseInfo.gUser = user.getData();
                    // The user is stored even if the activity is gone by the time the callback
                    // arrives; only the page switch is skipped.
                    if (getActivity() != null) {
                        if (showUsernameFragment == null) {
                            // This page is created once and then shown again on later successful
                            // registrations.
                            showUsernameFragment = new ZwShowUsernameFragment();
                            ((ZwSelectLoginActivity) getActivity()).addFragment(showUsernameFragment);
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(showUsernameFragment, true);
                        } else {
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(showUsernameFragment, false);
                        }
                    }
                } else {
                    ToastUtil.showShort(getActivity(), user.getMsg());
                    // A rejected registration is reported to the SDK callback twice, first with 5
                    // and then with 40, both carrying the server message.
                    ZwSDK.getInstance().onResult(5, user.getMsg());
                    ZwSDK.getInstance().onResult(40, user.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A failed request reports only 5, with no toast and no second result.
                ZwSDK.getInstance().onResult(5, msg);
            }
        });
    }

    /** 获取账号列表 */
    private void getAccountList() {
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        // A null result becomes an empty list, so the size check in quickListener never sees null.
        if (null == mLoginInfoList) {
            mLoginInfoList = new ArrayList<>();
        }
    }
}
