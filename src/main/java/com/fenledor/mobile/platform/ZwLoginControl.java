/*
 * Drives login and what follows a successful one: choosing the login screen, then saving
 * credentials, showing the floating menu, reporting the user to the game and applying the server's
 * age and remaining-time rules from ZwBaseInfo.gUser. The singleton keeps at most one floating
 * menu, built in startFloatView and destroyed in stopFloatView. Both a new login and
 * ZwControlCenter.sdkLogout destroy it, so a session never inherits the previous menu. Login,
 * phone binding and ID-card screens are all ZwSelectLoginActivity, told apart by a loginType extra
 * of "auto", "command", "bind" or "card". gUser must be filled before startFloatViewService runs.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.floatview.ZwFloatItem;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.JsonUtil;
import com.fenledor.mobile.utils.ZwDialogUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;

public class ZwLoginControl {

    private static ZwLoginControl instance;

    /**
     * One shared instance owns mFloatMenu, so stopFloatView called from logout removes the menu
     * that a login created.
     */
    public static ZwLoginControl getInstance() {
        if (instance == null) {
            instance = new ZwLoginControl();
        }
        return instance;
    }

    /**
     * When ZwBaseInfo.restricted_login is true the call only logs an error: no screen opens and
     * the game gets no result.
     */
    public void sdkLogin(Activity activity) {
        if (!ZwBaseInfo.restricted_login) {
            login(activity);
        } else {
            Log.e("fenledor", "no login");
        }
    }

    /**
     * Any floating menu from an earlier session is destroyed first; the stored auto-login flag
     * then chooses between the "auto" and "command" modes of the same activity.
     */
    private void login(Activity activity) {
        stopFloatView();
        if (isAutoLogin(activity)) {
            Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
            intent.putExtra("loginType", "auto");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
            intent.putExtra("loginType", "command");
            activity.startActivity(intent);
        }
    }

    /**
     * Called after a login or registration has filled ZwBaseInfo.gUser. Credentials are saved only
     * when account and password are both non-empty, otherwise nothing is stored. The game receives
     * the login JSON through onLoginResult before the numbered result, and the welcome toast uses
     * account even when it is empty.
     */
    public void startFloatViewService(final Activity activity, String account, String password, boolean isLogin) {
        ZwLoadingDialog.cancelDialogForLoading();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            ZwGetAccountUtil.saveLoginInfo(activity, account, password);
        }
        startFloatView(activity);
        String result = JsonUtil.getThirdLoginParam(ZwBaseInfo.gUser.getUser_id(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getAccess_token(), ZwBaseInfo.gUser.getSdk_token());
        ZwSDK.getInstance().onLoginResult(result);
        show(activity, account);
        // isLogin chooses the result code: 4 for a login, 39 for a registration; both pass the user
        // id.
        if (isLogin) {
            Log.e("fenledor", "fenledor login");
            ZwSDK.getInstance().onResult(4, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor register");
            ZwSDK.getInstance().onResult(39, ZwBaseInfo.gUser.getUser_id());
        }
        // Example: count_open 1, remained_ts 0 and age 0 take this branch, setting force_bind to 3
        // and showing the login dialog with the server message; the same values with age 15 fail
        // here and reach the exit dialog below.
        if (ZwBaseInfo.gUser.getCount_open() == 1 && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() == 0) {
            ZwBaseInfo.gUser.setForce_bind(3);
            ZwDialogUtils.loginDialog(activity, ZwBaseInfo.gUser.getMsg());
        } else if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getRemained_ts() == 0 && (ZwBaseInfo.gUser.getAge() > 0 && ZwBaseInfo.gUser.getAge() < 18)) {
            ZwDialogUtils.exitDialog(activity, ZwBaseInfo.gUser.getMsg());
        } else {
            // Binding prompts only run when remained_ts is non-zero.
            if (ZwBaseInfo.gUser.getRemained_ts() != 0) {
                isBinding(activity, ZwBaseInfo.gUser);
            }
            // Age 0 also passes this test: count_open 0, night_open_sign_out 1, remained_ts 0 and
            // age 0 skip both dialogs above and start the handler thread with check_ts here.
            if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getAge() < 18) {
                HandlerThreadUtils.getInstance().startThread(activity, ZwBaseInfo.gUser.getCheck_ts());
            }
        }
    }

    /**
     * Null while no menu is shown; startFloatView builds one only when null, so a repeated call
     * keeps the first menu and the activity it was built with.
     */
    private ZwFloatLogoMenu mFloatMenu;
    /**
     * Titles are paired by index with menuIcons and matched by text in onItemClick, so both arrays
     * need the same length and order, and a renamed title also needs the checks in onItemClick
     * updated.
     */
    private String[] MENU_ITEMS = new String[]{"客服", "关闭"};
    /**
     * Resource ids are looked up by name through ZwUtils.addRInfo once, when the singleton is
     * constructed.
     */
    private int[] menuIcons = {ZwUtils.addRInfo("drawable", "fenledor_menu_fb"), ZwUtils.addRInfo("drawable", "fenledor_menu_close")};
    private ArrayList<ZwFloatItem> itemList = new ArrayList<>();

    private void startFloatView(final Activity activity) {

        // The list is cleared and refilled on every call, even when the existing menu is kept
        // below.
        itemList.clear();

        for (int i = 0; i < menuIcons.length; i++) {
            // The last argument is the item's 1-based position as a string: "1" for the first
            // title, "2" for the second.
            itemList.add(new ZwFloatItem(MENU_ITEMS[i], 0x99000000,
                    0x99000000, BitmapFactory.decodeResource(
                    activity.getResources(), menuIcons[i]),
                    String.valueOf(i + 1)));
        }

        if (mFloatMenu == null) {
            mFloatMenu = new ZwFloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(), ZwUtils.addRInfo("drawable", "fenledor_float_girl")))
                    .drawCicleMenuBg(true)
                    .backMenuColor(0xFFE4E3E1)
                    .setBgDrawable(activity.getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_game_float_menu_bg")))
                    .setFloatItems(itemList)
                    .defaultLocation(0)
                    .drawRedPointNum(false)
                    .showWithListener(new ZwFloatMenuView.OnMenuClickListener() {

                        @Override
                        public void onItemClick(int position, String title) {
                            // A title matching neither string does nothing on click.
                            if (title.equals("关闭")) {
                                mFloatMenu.openOrCloseMenu();
                            } else if (title.equals("客服")) {
                                //跳转到客服
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("user_id");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gUser.getUser_id()).append("&");
                                stringBuffer.append("game_id");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gGame_id).append("&");
                                stringBuffer.append("game_pkg");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gGame_pkg).append("&");
                                stringBuffer.append("partner_id");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gPartner_id);
                                Intent intent = new Intent(activity, ZwCommonWebActivity.class);
                                intent.putExtra("url", "http://sdk.platform.example/v1/game/gamekefu?" + stringBuffer);
                                activity.startActivity(intent);
                            }

                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }
    }

    /**
     * With no menu this only resets the field, so login and logout can both call it without
     * checking first.
     */
    public void stopFloatView() {
        if (mFloatMenu != null) mFloatMenu.destroyFloat();
        mFloatMenu = null;
    }

    public void show(Context context, String account) {
        ToastUtil.showShort(context, account + "," + "欢迎进入游戏");
    }

    /**
     * open_bind picks the checks: 1 asks for the phone first and for the ID card only once the
     * phone is bound, 2 only for the phone, 3 only for the ID card, any other value opens nothing.
     * Example: open_bind 1, is_bind_phone 1, is_idcard_check 0 opens "card". Each screen opens
     * after 100 ms on a Handler created on the calling thread, which needs a Looper, so this is
     * called from a thread that has one.
     */
    public void isBinding(final Activity activity, UserData user) {
        if (user.getOpen_bind() == 1) {
            if (user.getIs_bind_phone() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else if (user.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            }
        } else if (user.getOpen_bind() == 2) {
            if (user.getIs_bind_phone() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            }
        } else if (user.getOpen_bind() == 3) {
            if (user.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            }
        }
    }

    /**
     * Reads the same stored flag that ZwControlCenter.sdkLogout sets to false.
     */
    public boolean isAutoLogin(Context context) {
        return ZwUtils.getStringKeyForBoolValue(context, "fenledor_auto_login");
    }
}
