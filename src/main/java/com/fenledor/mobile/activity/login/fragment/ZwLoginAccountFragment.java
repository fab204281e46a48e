/*
 * Account-login screen fragment for the login flow. It inflates its layout by resource name,
 * prefills the user and password fields from the last saved login, and wires six click listeners.
 * Register, forgot-password and back navigate through the host ZwSelectLoginActivity, which shows
 * one fragment and hides the rest; each reuses an instance already in the FragmentManager or a
 * cached field before creating a new one. Login validates input locally, then calls
 * LoginImplAPI.login behind a loading dialog; code 200 stores the user in ZwBaseInfo.gUser, starts
 * the float view service and finishes the activity. The host must be ZwSelectLoginActivity,
 * because the listeners cast getActivity() to it.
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
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录
 */
public class ZwLoginAccountFragment extends Fragment {
	private LoginUserEditText userEditText;
	private LoginPwdEditText pwdEditText;
	/**
	 * Filled by getAccountList; a null result from storage is replaced with an empty list, so
	 * after onCreateView it is not null.
	 */
	private List<LoginInfo> mLoginInfoList;
	private LinearLayout lvFocus;
	private String mUserName, mPassword;
	private ZwPhoneRegisterFragment phoneRegisterFragment;
	private ZwForgetPwdFragment forgetPwdFragment;
	/**
	 * Position of ZwLoginChooseFragment in the manager's fragment list, found by back(); it starts
	 * at 0 and keeps its last value between calls.
	 */
	private int chooseLoginIndex;
	private boolean isOpenRegister;
    /**
     * Set true by the forgot-password listener when a ZwAccountRegisterFragment is present;
     * nothing shown here sets it back to false.
     */
    private boolean isUserRegister;
    /**
     * Set from outside through setUserRegisterBack; when true it overrides isUserRegister when
     * forgetPwdFragment is configured.
     */
    private boolean isUserRegisterBack;
    
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Resource ids are resolved by name through ZwUtils.addRInfo instead of R constants;
		// attachToRoot is false because the fragment manager attaches the view.
		View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login_account"), container, false);
		// A clickable root consumes touches, so taps on empty areas do not reach views beneath it
		// in the same container.
		view.setClickable(true);
		ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
		TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
		Button btRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_register"));
		TextView tvForgetPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_forget_pwd"));
		TextView tvOtherLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_other_login"));
		TextView tvHelp = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_help"));
		Button btLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_login"));
		tvTitle.setText("账号登录");
		userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_user"));
		pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_pwd"));
		lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_focus"));
		tvOtherLogin.setOnClickListener(otherLoginListener);
        ivBack.setOnClickListener(backListener);
		btRegister.setOnClickListener(registerListener);
		tvForgetPwd.setOnClickListener(forgetListener);
		btLogin.setOnClickListener(loginListener);
		tvHelp.setOnClickListener(helpListener);
		// Runs after userEditText and pwdEditText are bound, because it writes saved credentials
		// into them.
		getAccountList();
		return view;
	}

	//其他账号登录
	private View.OnClickListener otherLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ZwUtils.isClickAllowed()) {
				back();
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

	//注册
	private View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ZwUtils.isClickAllowed() && getActivity() != null) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Reuses a ZwPhoneRegisterFragment already added to the manager, marking it with
				// accountLogin before showing it; return skips creating a second one.
				for (int i = 0; i < fm.getFragments().size(); i++) {
					if (fm.getFragments().get(i) instanceof ZwPhoneRegisterFragment) {
						((ZwPhoneRegisterFragment) fm.getFragments().get(i))
								.setWhereGoto("accountLogin");
						((ZwSelectLoginActivity) getActivity())
								.hideOthersFragment(
										fm.getFragments().get(i), false);
						return;
					}
				}
				// Without one in the manager, the cached field is used; only a newly created
				// fragment goes through addFragment, and hideOthersFragment gets true only in that
				// case.
				if (phoneRegisterFragment == null) {
					phoneRegisterFragment = new ZwPhoneRegisterFragment();
					phoneRegisterFragment.setWhereGoto("accountLogin");
					((ZwSelectLoginActivity) getActivity())
							.addFragment(phoneRegisterFragment);
					((ZwSelectLoginActivity) getActivity())
							.hideOthersFragment(phoneRegisterFragment, true);
				}else{
					phoneRegisterFragment.setWhereGoto("accountLogin");
					((ZwSelectLoginActivity) getActivity())
							.hideOthersFragment(phoneRegisterFragment, false);
				}
			}
		}
	};

	//忘记密码
	private View.OnClickListener forgetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ZwUtils.isClickAllowed() && getActivity() != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The scan only ever sets isUserRegister to true, so once an account register
                // fragment has been seen the flag stays true.
                for (int i = 0; i < fm.getFragments().size(); i++) {
                    if (fm.getFragments().get(i) instanceof ZwAccountRegisterFragment){
                        isUserRegister=true;
                    }
                }
				if (forgetPwdFragment == null) {
					forgetPwdFragment = new ZwForgetPwdFragment();
					// Example: isUserRegisterBack true gives forgetPwdFragment true; otherwise it
					// gets isUserRegister. Both flags are read on every tap, so values at tap time
					// count.
					if (isUserRegisterBack()){
						forgetPwdFragment.setUserRegisterBack(isUserRegisterBack());
					}else {
						forgetPwdFragment.setUserRegisterBack(isUserRegister);
					}
					((ZwSelectLoginActivity) getActivity())
							.addFragment(forgetPwdFragment);
					((ZwSelectLoginActivity) getActivity())
							.hideOthersFragment(forgetPwdFragment, true);
				} else {
					if (isUserRegisterBack()){
						forgetPwdFragment.setUserRegisterBack(isUserRegisterBack());
					}else {
						forgetPwdFragment.setUserRegisterBack(isUserRegister);
					}
					((ZwSelectLoginActivity) getActivity())
							.hideOthersFragment(forgetPwdFragment, false);
				}
			}
		}
	};

	//游戏帮助
	private View.OnClickListener helpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ZwUtils.isClickAllowed() && getActivity() != null) {
				ToastUtil.showShort(getActivity(), "");
			}
		}
	};
	
	//登录
	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ZwUtils.isClickAllowed()) {
				// Both inputs are trimmed, so "  abc123 " becomes "abc123", which has length 6 and
				// passes the minimum.
				mUserName = userEditText.getText().toString().trim();
				mPassword = pwdEditText.getText().toString().trim();
				// Checks run in order and the first failure shows a toast and stops; e.g. user
				// "abcdef" and password "abcdef" pass every length check but fail the equality
				// check.
				if (TextUtils.isEmpty(mUserName)
						|| TextUtils.isEmpty(mPassword)) {
					ToastUtil.showShort(getActivity(),
							"账号/手机号或者密码不能为空");
				} else if (mUserName.length() < 6) {
					ToastUtil.showShort(getActivity(),
							"账号或者绑定的手机号不能少于6位");
				} else if (mUserName.length() > 20) {
					ToastUtil.showShort(getActivity(),
							"账号或者绑定的手机号不能大于20位");
				} else if (mPassword.length() < 6) {
					ToastUtil.showShort(getActivity(), "密码不能少于6位");
				} else if (mPassword.length() > 20) {
					ToastUtil.showShort(getActivity(), "密码不能大于20位");
				} else if (mUserName.equals(mPassword)) {
					ToastUtil.showShort(getActivity(), "密码和用户名不能一致");
				} else {
					loginSDK(mUserName, mPassword);
				}
			}
		}
	};

	private void loginSDK(final String userName, final String password) {
		// The dialog is shown before the request, and both callbacks cancel it first.
		ZwLoadingDialog.showDialogForLoading(getActivity());
		LoginImplAPI.login(userName, password, new ZwHttpCallback<UserBean>() {
			@Override
			public void onSuccess(UserBean user) {
				ZwLoadingDialog.cancelDialogForLoading();
				// Only code 200 is success; any other code toasts the server message and forwards
				// it to ZwSDK.onResult with code 5.
				if (user.getCode() == 200) {
					ZwBaseInfo.gUser = user.getData();
					// Uses ZwConnectSDK's activity rather than getActivity(), so the service still
					// starts if this fragment has been detached by the time the callback arrives.
					ZwLoginControl.getInstance().startFloatViewService(
							ZwConnectSDK.getInstance().getActivity(), userName, password, true);
					// The fragment may be detached when the response comes, so finish is skipped
					// if there is no activity.
					if (getActivity() != null) {
						getActivity().finish();
					}
				} else {
					ToastUtil.showShort(getActivity(), user.getMsg());
					ZwSDK.getInstance().onResult(5, user.getMsg());
				}
			}

			@Override
			public void onFailed(String error) {
				ZwLoadingDialog.cancelDialogForLoading();
				// A request failure is only reported to ZwSDK with code 5; no toast is shown.
				ZwSDK.getInstance().onResult(5, error);
			}
		});
	}

	private void back() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Each visible fragment met in the loop triggers showing the fragment at
			// chooseLoginIndex. If ZwLoginChooseFragment sits after it in the list, the index
			// still holds its previous value at that point.
			for (int i = 0; i < fm.getFragments().size(); i++) {
				if (fm.getFragments().get(i) instanceof ZwLoginChooseFragment) {
					chooseLoginIndex = i;
				}

				// The null check guards against null entries in the getFragments list.
				if (fm.getFragments().get(i) != null && fm.getFragments().get(i).isVisible()){
					((ZwSelectLoginActivity) getActivity())
							.hideOthersFragment(fm.getFragments().get(chooseLoginIndex), false);
				}
			}
		}
	}

	private void getAccountList() {
        // ZwLoginUtil returns the saved entries or null; when the list exists, ZwGetAccountUtil
        // picks the last login and its getU and getP fill the fields.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList != null) {
            LoginInfo loginInfo = ZwGetAccountUtil.getLastLoginInfo(getActivity(), mLoginInfoList);
			userEditText.setText(loginInfo.getU());
            pwdEditText.setText(loginInfo.getP());
        } else {
            mLoginInfoList = new ArrayList<>();
        }
	}
	
	public boolean isUserRegisterBack() {
		return isUserRegisterBack;
	}

	public void setUserRegisterBack(boolean userRegisterBack) {
		isUserRegisterBack = userRegisterBack;
	}
}
