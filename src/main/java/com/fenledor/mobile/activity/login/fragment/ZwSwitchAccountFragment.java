/*
 * Shows a screen for picking one of the saved accounts and logging in with it. When the view is
 * created it loads the saved login entries, fills the field with the last used account and keeps
 * that account's user and pwd. Picking an entry from the drop-down popup replaces them. The login
 * button sends user and pwd to LoginImplAPI.login behind a loading dialog. A 200 code stores the
 * returned user data and finishes the activity; any other outcome reports code 5 through ZwSDK.
 * The back and other-login controls both switch the host ZwSelectLoginActivity to a
 * ZwLoginChooseFragment.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.activity.login.adapter.UserListAdapter;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginRecentText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

public class ZwSwitchAccountFragment extends Fragment {

    private ListView mListView;
    /**
     * Saved login entries. This is never null once getAccountList has run, and onCreateView calls
     * it before any listener can fire. The adapter and the popup's item click both read this same
     * list.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * Created on the first showListener call and reused afterwards, so the popup keeps the width
     * loginRecentText had at that moment.
     */
    private PopupWindow pop;
    private UserListAdapter mAdapter;
    /**
     * Created and added once by goSelectLoginMethod; later calls only show it again.
     */
    private ZwLoginChooseFragment loginChooseFragment;
    private LoginRecentText loginRecentText;
    /**
     * Credentials sent by the login button. They are set from the last login at start and replaced
     * when an entry is picked from the popup. Both stay null when nothing is saved.
     */
    private String user;
    private String pwd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login_switch"), container, false);
        // Being clickable stops touches on this screen from passing through to views behind it.
        view.setClickable(true);
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        loginRecentText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_recent_login_account"));
        TextView tvOtherLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_other_login"));
        Button btLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_login"));

        tvTitle.setText("选择账号");
        tvOtherLogin.setOnClickListener(otherLoginListener);
        ivBack.setOnClickListener(backListener);
        // This must run after loginRecentText is looked up, because getAccountList writes the last
        // account into it.
        getAccountList();
        loginRecentText.setShowOrHideListener(showOrHideListener);
        btLogin.setOnClickListener(loginListener);
        return view;
    }

    /**
     * Driven by loginRecentText. The first showListener call builds the adapter, list and popup
     * together; later calls only show the existing popup again.
     */
    private LoginRecentText.ShowOrHideListener showOrHideListener = new LoginRecentText.ShowOrHideListener() {
        @Override
        public void showListener() {
            if (getActivity() != null) {
                if (pop == null) {
                    if (mAdapter == null) {
                        mAdapter = new UserListAdapter(getActivity(), mLoginInfoList);
                        mAdapter.setOnTvClickListener(new UserListAdapter.OnTvClickListener() {
                            @Override
                            public void onTvClick(int position) {
                                // Picking an entry closes the popup and copies that entry's user
                                // and pwd into the fields the login button sends. It also puts the
                                // user in the text field and marks the field as not showing.
                                pop.dismiss();
                                user = mLoginInfoList.get(position).getU();
                                pwd = mLoginInfoList.get(position).getP();
                                loginRecentText.setText(mLoginInfoList.get(position).getU());
                                loginRecentText.setShow(false);
                            }
                        });
                        mListView = new ListView(getActivity());
                        // The popup is as wide as loginRecentText, as tall as its content, and
                        // drops down right under it.
                        pop = new PopupWindow(mListView, loginRecentText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        mListView.setAdapter(mAdapter);
                        pop.showAsDropDown(loginRecentText);
                    }
                } else {
                    pop.showAsDropDown(loginRecentText);
                }
            }
        }

        @Override
        public void hideListener() {
            if (pop != null) {
                pop.dismiss();
            }
        }
    };

    private View.OnClickListener otherLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isClickAllowed returning true is what lets the action run; clicks it filters out are
            // dropped.
            if (ZwUtils.isClickAllowed()) {
                goSelectLoginMethod();
            }
        }
    };

    /**
     * Back goes to the same login-choice screen as the other-login link.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                goSelectLoginMethod();
            }
        }
    };

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                //立即登录
                loginSDK(user, pwd);
            }
        }
    };

    /**
     * The first call creates the choice fragment with isAuto set to true, adds it to the host and
     * hides the others with the true flag. Later calls reuse it and pass false. The cast throws
     * ClassCastException unless the host is a ZwSelectLoginActivity.
     */
    private void goSelectLoginMethod() {
        if (getActivity() != null) {
            if (loginChooseFragment == null) {
                loginChooseFragment = new ZwLoginChooseFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAuto", true);
                loginChooseFragment.setArguments(bundle);
                ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
            } else {
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
            }
        }
    }

    /**
     * 获取登录保存的信息(用户名和密码)
     */
    private void getAccountList() {
        // A null result means nothing is saved. The list then becomes empty, and user, pwd and the
        // text field keep their defaults.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList != null) {
            LoginInfo info = ZwGetAccountUtil.getLastLoginInfo(getActivity(), mLoginInfoList);
            user = info.getU();
            pwd = info.getP();
            loginRecentText.setText(info.getU());
        } else {
            mLoginInfoList = new ArrayList<>();
        }
    }

    /** 登录接口 */
    private void loginSDK(final String name, final String password) {
        // The dialog shown here is closed by onFailed or a non-200 reply. On success the activity
        // is finished instead.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.login(name, password, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                // Only code 200 counts as success. For example, a reply with code 500 closes the
                // dialog, toasts its msg and reports result 5 with that msg.
                if (user.getCode() == 200) {
                    // Kept in the static ZwBaseInfo.gUser so it outlives this fragment and its
                    // activity.
                    ZwBaseInfo.gUser = user.getData();
                    // This takes the SDK's activity rather than this fragment's, because this
                    // activity is finished right after.
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), name, password, true);
                    // getActivity() is null if the fragment was detached while the request ran.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), user.getMsg());
                    ZwSDK.getInstance().onResult(5, user.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failure reports the same code 5 as a rejected login but shows no toast.
                ZwLoadingDialog.cancelDialogForLoading();
                ZwSDK.getInstance().onResult(5, msg);
            }
        });
    }
}
