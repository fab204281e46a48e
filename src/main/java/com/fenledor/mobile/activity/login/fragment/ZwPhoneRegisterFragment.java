/*
 * Runs the phone-number registration screen inside ZwSelectLoginActivity: it validates input, asks
 * the server for a "regphone" verification code, then registers with phone, code and password. A
 * successful registration stores the returned user in ZwBaseInfo.gUser, starts the floating-view
 * service with the new credentials and finishes the host activity. The account-register and back
 * buttons move between sibling fragments through the activity's addFragment and
 * hideOthersFragment. The shared countdown timer lives only as long as the fragment's view.
 * whereGoto must be set before the back button is tapped.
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
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwPhoneRegisterFragment
  extends Fragment
{
  /**
   * Created on the first tap of the account-register button and reused afterwards, so the activity
   * holds only one instance from this fragment.
   */
  private ZwAccountRegisterFragment accountRegisterFragment;
  private Button btGetCode;
  private int chooseLoginIndex;
  private LoginCodeEditText codeEditText;
  private boolean isAuto;
  private boolean isChange;
  private boolean isOpenLogin;
  private boolean isUserRegisterBack;
  private int loginIndex;
  private LinearLayout lvFocus;
  /**
   * Created on the first successful code request and bound to the current btGetCode; onDestroyView
   * nulls it so a recreated view gets a timer tied to its new button.
   */
  protected CodeCountDownUtils mCodeCountDown;
  private String mPassword;
  private String mPhone;
  private LoginPhoneEditText phoneEditText;
  private LoginPwdEditText pwdEditText;
  private int userRegisterIndex;
  /**
   * Passed on to the account-register fragment and compared with "accountLogin" by the back
   * button, which decides which login screen to return to.
   */
  private String whereGoto;
  /**
   * Opens the account-register page: the first tap adds it through addFragment with
   * hideOthersFragment(..., true), and later taps only call hideOthersFragment(..., false).
   * whereGoto is refreshed each time so the account page returns to the same place.
   */
  private View.OnClickListener accountListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // isClickAllowed() returning false means a repeat tap too soon after the last one, so that tap
      // is dropped; a detached fragment has no activity to navigate in.
      if ((!ZwUtils.isClickAllowed()) || (getActivity() == null)) {
        return;
      }
      if (accountRegisterFragment == null)
      {
        accountRegisterFragment = new ZwAccountRegisterFragment();
        accountRegisterFragment.setWhereGoto(whereGoto);
        ((ZwSelectLoginActivity)getActivity()).addFragment(accountRegisterFragment);
        ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(accountRegisterFragment, true);
      }
      else
      {
        accountRegisterFragment.setWhereGoto(whereGoto);
        ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(accountRegisterFragment, false);
      }
      // Resets this page's inputs so switching back later shows an empty form.
      clearText();
    }
  };
  /**
   * Returns to a login screen by scanning the activity's fragment list; whereGoto must be non-null
   * here because equals is called on it.
   */
  private View.OnClickListener backListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if ((!ZwUtils.isClickAllowed()) || (getActivity() == null)) {
        return;
      }
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      // Record where the login screens sit, then return to the one this page was opened from
      int i = 0;
      while (i < fragmentManager.getFragments().size())
      {
        if (fragmentManager.getFragments().get(i) instanceof ZwSwitchAccountFragment) {
          isAuto = true;
        }
        if (fragmentManager.getFragments().get(i) instanceof ZwLoginAccountFragment) {
          loginIndex = i;
        }
        if (fragmentManager.getFragments().get(i) instanceof ZwChangePwdFragment) {
          isChange = true;
        }
        if (fragmentManager.getFragments().get(i) instanceof ZwLoginChooseFragment) {
          chooseLoginIndex = i;
        }
        // The target is chosen while the scan reaches each visible fragment, so loginIndex and
        // chooseLoginIndex only cover positions up to that point and keep their default of 0
        // otherwise. For example, with [ZwLoginChooseFragment, ZwLoginAccountFragment, this page
        // (visible)] and whereGoto "accountLogin", loginIndex is 1 and index 1 is shown.
        if ((fragmentManager.getFragments().get(i) != null) && (fragmentManager.getFragments().get(i).isVisible()))
        {
          if (whereGoto.equals("accountLogin")) {
            // An index of 0 cannot tell "found at position 0" from "not found yet", so the whole
            // list is searched for a ZwLoginAccountFragment instead.
            if (loginIndex == 0) {
              for (int j = 0; j < fragmentManager.getFragments().size(); j++) {
                if (fragmentManager.getFragments().get(j) instanceof ZwLoginAccountFragment) {
                  ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(fragmentManager.getFragments().get(j), false);
                }
              }
            } else {
              ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(fragmentManager.getFragments().get(loginIndex), false);
            }
          } else {
            ((ZwSelectLoginActivity)getActivity()).hideOthersFragment(fragmentManager.getFragments().get(chooseLoginIndex), false);
          }
        }
        i++;
      }
    }
  };
  /**
   * Asks for a verification code only after the phone passes the empty and ZwUtils.isMobile
   * checks; each failure shows a toast and sends nothing.
   */
  private View.OnClickListener getCodeListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (ZwUtils.isClickAllowed())
      {
        mPhone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone))
        {
          ToastUtil.showShort(getActivity(), "手机号码不能为空");
          return;
        }
        if (!ZwUtils.isMobile(mPhone))
        {
          ToastUtil.showShort(getActivity(), "请输入正确的手机号");
          return;
        }
        getCode();
      }
    }
  };
  /**
   * Checks run in a fixed order and stop at the first failure, so only one toast appears: phone,
   * code and password must be present, then phone format and length, then password length and
   * charset. For example "abc12" passes the presence checks but stops at the minimum-length check
   * (5 < 6).
   */
  private View.OnClickListener registerListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (ZwUtils.isClickAllowed())
      {
        mPhone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        mPassword = pwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone))
        {
          ToastUtil.showShort(getActivity(), "手机号码不能为空");
          return;
        }
        if (TextUtils.isEmpty(code))
        {
          ToastUtil.showShort(getActivity(), "验证码不能为空");
          return;
        }
        if (TextUtils.isEmpty(mPassword))
        {
          ToastUtil.showShort(getActivity(), "密码不能为空");
          return;
        }
        if (!ZwUtils.isMobile(mPhone))
        {
          ToastUtil.showShort(getActivity(), "请输入正确的手机号");
          return;
        }
        // Applied after isMobile, so a number of 12 or more characters is rejected here even if
        // the format check accepted it.
        if (mPhone.length() > 11)
        {
          ToastUtil.showShort(getActivity(), "手机号不能大于11位");
          return;
        }
        // The password must be 6 to 20 characters long, both ends inclusive, before the charset
        // check runs.
        if (mPassword.length() < 6)
        {
          ToastUtil.showShort(getActivity(), "密码不能小于6位");
          return;
        }
        if (mPassword.length() > 20)
        {
          ToastUtil.showShort(getActivity(), "密码不能大于20位");
          return;
        }
        if (!ZwUtils.isPassword(mPassword))
        {
          ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
          return;
        }
        register(mPhone, code, mPassword);
      }
    }
  };
  
  /**
   * Empties all three inputs. The focus container is made focusable in touch mode at the end.
   */
  private void clearText()
  {
    this.phoneEditText.clear();
    this.pwdEditText.setText("");
    this.codeEditText.clear();
    this.lvFocus.setFocusableInTouchMode(true);
  }
  
  /**
   * The loading dialog is cancelled on both callbacks. Only a response code of 200 starts the
   * countdown, set to 60000 ms in 1000 ms ticks on btGetCode; other codes just toast the server
   * message.
   */
  private void getCode()
  {
    ZwLoadingDialog.showDialogForLoading(getActivity());
    LoginImplAPI.getCode(this.mPhone, "regphone", new ZwHttpCallback<BaseResponse>()
    {
      public void onFailed(String msg)
      {
        ZwLoadingDialog.cancelDialogForLoading();
        ToastUtil.showShort(getActivity(), msg);
      }
      
      public void onSuccess(BaseResponse data)
      {
        ZwLoadingDialog.cancelDialogForLoading();
        if (data.getCode() == 200)
        {
          // Reuses an existing timer, so repeated successful requests restart the same countdown
          // rather than stacking new ones.
          if (mCodeCountDown == null) {
            mCodeCountDown = new CodeCountDownUtils(60000L, 1000L, btGetCode);
          }
          mCodeCountDown.start();
          ToastUtil.showShort(getActivity(), data.getMessage());
          return;
        }
        ToastUtil.showShort(getActivity(), data.getMessage());
      }
    });
  }
  
  /**
   * phone and password are final because the success callback passes them to startFloatViewService
   * after the request returns.
   */
  private void register(final String phone, String code, final String password)
  {
    ZwLoadingDialog.showDialogForLoading(getActivity());
    LoginImplAPI.phoneRegister(phone, code, "regphone", password, new ZwHttpCallback<UserBean>()
    {
      public void onFailed(String msg)
      {
        // A transport failure is reported through ZwSDK.onResult with code 5 and shows no toast.
        ZwLoadingDialog.cancelDialogForLoading();
        ZwSDK.getInstance().onResult(5, msg);
      }
      
      public void onSuccess(UserBean user)
      {
        ZwLoadingDialog.cancelDialogForLoading();
        if (user.getCode() == 200)
        {
          // The global user must be set before the float-view service starts, because later
          // screens read ZwBaseInfo.gUser.
          ZwBaseInfo.gUser = user.getData();
          ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), phone, password, false);
          // The callback may arrive after the fragment is detached, so finish is skipped when
          // there is no activity.
          if (getActivity() != null) {
            getActivity().finish();
          }
        }
        else
        {
          // A non-200 response toasts the server message and reports two results to ZwSDK, codes 5
          // and 40.
          ToastUtil.showShort(getActivity(), user.getMsg());
          ZwSDK.getInstance().onResult(5, user.getMsg());
          ZwSDK.getInstance().onResult(40, "register failed");
        }
      }
    });
  }
  
  public String getWhereGoto()
  {
    return this.whereGoto;
  }
  
  public boolean isUserRegisterBack()
  {
    return this.isUserRegisterBack;
  }
  
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // The layout and view ids are looked up through ZwUtils.addRInfo from a resource type and a
    // name string.
    View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_register_phone"), container, false);
    // A clickable root takes in touches, so they don't reach fragments stacked below this one.
    view.setClickable(true);
    ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
    TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
    Button btAccountReg = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_account_register"));
    Button btRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_register"));
    this.lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_phone_register_focus"));
    this.phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_phone"));
    this.codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_code"));
    this.pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_pwd"));
    this.btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_phone_register_code"));
    tvTitle.setText("手机注册");
    btAccountReg.setOnClickListener(this.accountListener);
    ivBack.setOnClickListener(this.backListener);
    this.btGetCode.setOnClickListener(this.getCodeListener);
    btRegister.setOnClickListener(this.registerListener);
    return view;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    if (this.mCodeCountDown != null)
    {
      // onFinish runs before cancel so the code button ends up in the countdown's finished state
      // before the timer and its button reference are dropped.
      this.mCodeCountDown.onFinish();
      this.mCodeCountDown.cancel();
      this.mCodeCountDown = null;
    }
  }
  
  public void setUserRegisterBack(boolean userRegisterBack)
  {
    this.isUserRegisterBack = userRegisterBack;
  }
  
  /**
   * Must be called with a non-null value before the back button is used.
   */
  public void setWhereGoto(String whereGoto)
  {
    this.whereGoto = whereGoto;
  }
}
