/*
 * Hosts the login flow in one container, choosing the first screen from the intent's loginType
 * extra and switching screens by showing one fragment and hiding the rest. The fragments list is
 * the shared registry: onCreate seeds it, child fragments call addFragment before asking
 * hideOthersFragment to add and show a new screen, and later switches pass false to reuse the
 * fragment already added. The back key is swallowed, so the user leaves only through the
 * fragments, and the shared loading dialog is closed when the activity is destroyed.
 */
package com.fenledor.mobile.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fenledor.mobile.activity.login.fragment.ZwAutoLoginFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

public class ZwSelectLoginActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Every fragment that hideOthersFragment may show or hide; a fragment missing from this list
     * is never hidden by later switches.
     */
    private List<Fragment> fragments;
    private ZwAutoLoginFragment autoLoginFragment;
    private ZwLoginChooseFragment chooseFragment;
    private ZwBindPhoneFragment bindPhoneFragment;
    private ZwBindCardFragment bindCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_select_login"));
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        // A null extra opens the chooser; "command", "auto", "bind" and "card" each create their
        // own fragment; any other non-null value adds nothing and leaves the container empty.
        String loginType = this.getIntent().getStringExtra("loginType");
        if (loginType != null){
            if (loginType.equals("command")){
                chooseFragment = new ZwLoginChooseFragment();
                fragments.add(chooseFragment);
                hideOthersFragment(chooseFragment, true);
            } else if (loginType.equals("auto")){
                autoLoginFragment = new ZwAutoLoginFragment();
                fragments.add(autoLoginFragment);
                hideOthersFragment(autoLoginFragment, true);
            }else if (loginType.equals("bind")){
                bindPhoneFragment = new ZwBindPhoneFragment();
                fragments.add(bindPhoneFragment);
                hideOthersFragment(bindPhoneFragment, true);
            } else if (loginType.equals("card")) {
                bindCardFragment = new ZwBindCardFragment();
                fragments.add(bindCardFragment);
                hideOthersFragment(bindCardFragment, true);
            }
        }else {
            chooseFragment = new ZwLoginChooseFragment();
            fragments.add(chooseFragment);
            hideOthersFragment(chooseFragment, true);
        }
    }

    /**
     * Builds a fresh transaction on each call; pass addFragment as true only the first time a
     * fragment is shown, since the support library throws when an already-added fragment is added
     * again.
     */
    public void hideOthersFragment(Fragment showFragment, boolean addFragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(ZwUtils.addRInfo("anim", "fenledor_slide_right_in"), ZwUtils.addRInfo("anim", "fenledor_slide_left_out"),
                ZwUtils.addRInfo("anim", "fenledor_slide_left_in"), ZwUtils.addRInfo("anim", "fenledor_slide_right_out"));
        if (addFragment) {
            transaction.add(ZwUtils.addRInfo("id", "main_container_content"), showFragment); //主要内容容器
        }
        if (fragments != null) {//判断已经添加的Fragment
            // The target fragment is shown and every other registered fragment is hidden in the
            // same commit, so after a switch only the target is visible.
            for (int i = 0; i < fragments.size(); i++) {
                if (showFragment.equals(fragments.get(i))) {//判断是否和当前添加进来的相等
                    transaction.show(fragments.get(i));
                } else {
                    transaction.hide(fragments.get(i));
                }
            }
        }
        transaction.commit();
    }

    public void addFragment(Fragment fragment){
        if (fragments != null){
            fragments.add(fragment);
        }
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press is consumed; key repeats from holding the button
        // still reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Fragments that finish this activity on success leave the static loading dialog open, so
        // it is dismissed here before the activity goes away.
        ZwLoadingDialog.cancelDialogForLoading();
        super.onDestroy();
    }
}
