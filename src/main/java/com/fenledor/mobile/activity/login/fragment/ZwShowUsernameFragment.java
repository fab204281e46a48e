/*
 * Shows the username and password stored in ZwBaseInfo.gUser, which must be non-null when the view
 * is created. One second after creation it reads the SDK init data to fill the message line. When
 * save_msg_state is 1, it saves one screenshot after the next layout pass. Both buttons do the
 * same thing: they finish the host activity and start the floating-view service with gUser's
 * credentials.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ScreenshotUtils;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.IOException;

public class ZwShowUsernameFragment
  extends Fragment
{
  private ZwBindPhoneFragment bindPhoneFragment;
  private boolean isOpenBind;
  private TextView tvMsg;
  private TextView tvPwd;
  private TextView tvUser;
  /**
   * Does the same work as goPlayListener; no bind-phone screen is opened from here.
   */
  private View.OnClickListener bindPhoneListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (ZwUtils.isClickAllowed())
      {
        if (getActivity() != null) {
          getActivity().finish();
        }
        // Runs even when the activity was already gone, because the service is started on
        // ZwConnectSDK's activity, not this fragment's.
        ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getPassword(), false);
      }
    }
  };
  private View.OnClickListener goPlayListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (ZwUtils.isClickAllowed())
      {
        if (getActivity() != null) {
          getActivity().finish();
        }
        ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getPassword(), false);
      }
    }
  };
  
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_generate_account"), container, false);
    view.setClickable(true);
    TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
    ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
    this.tvUser = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_user"));
    this.tvPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_pwd"));
    this.tvMsg = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_msg"));
    Button btEnter = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_enter"));
    Button btBindPhone = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone"));
    this.tvPwd.setText("密码：" + ZwBaseInfo.gUser.getPassword());
    tvTitle.setText("账号密码已生成");
    // This screen has no back navigation.
    ivBack.setVisibility(View.GONE);
    this.tvUser.setText("账号：" + ZwBaseInfo.gUser.getUsername());
    // The Handler posts to the looper of the thread running onCreateView, so the runnable runs
    // there about 1000 ms later.
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        if (ZwSDK.getInstance().getInitData() != null)
        {
          // A save_msg_state of 1 shows the message and triggers the screenshot; any other value
          // only replaces the message when it is non-empty.
          if (ZwSDK.getInstance().getInitData().getData().getSave_msg_state() == 1)
          {
            tvMsg.setText(ZwSDK.getInstance().getInitData().getData().getJietu_msg());
            // Save a screenshot of the generated credentials once the layout is drawn
            tvUser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
              public void onGlobalLayout()
              {
                try
                {
                  // ZwBaseInfo.gContext must be an Activity, or this cast throws at runtime.
                  ScreenshotUtils.copytocustompicturelib((Activity)ZwBaseInfo.gContext);
                }
                catch (IOException e)
                {
                  e.printStackTrace();
                }
                // Removed after the first callback, even when saving threw IOException, so at most
                // one screenshot is taken per view.
                tvUser.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }
            });
            return;
          }
          if (!TextUtils.isEmpty(ZwSDK.getInstance().getInitData().getData().getJietu_msg())) {
            tvMsg.setText(ZwSDK.getInstance().getInitData().getData().getJietu_msg());
          }
        }
        else
        {
          // A null init data shows a long toast.
          ToastUtil.showLong(getActivity(), "SDK初始化失败，请重新启动游戏");
        }
      }
    }, 1000L);
    btEnter.setOnClickListener(this.goPlayListener);
    btBindPhone.setOnClickListener(this.bindPhoneListener);
    return view;
  }
}
