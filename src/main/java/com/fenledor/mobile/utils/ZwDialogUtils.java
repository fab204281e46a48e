/*
 * Builds and shows alert dialogs on a given activity. One dialog offers real-name verification or
 * logging out, one offers only logging out, and one has a single button that does nothing. Each
 * method sets up an AlertDialog.Builder and shows the dialog at once. Both logout buttons call
 * logout on the ZwConnectSDK singleton with the activity.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwConnectSDK;

public class ZwDialogUtils {
    /**
     * 实名认证提示dialog，可去实名认证或退出游戏
     */
    public static void loginDialog(final Activity activity, final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        // Opens the login selection screen with the extra loginType set to "card", then dismisses
        // this dialog.
        builder.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                intent.putExtra("loginType", "card");
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ZwConnectSDK.getInstance().logout(activity);
                dialog.dismiss();
            }
        });
        // This overrides the setCancelable(true) above, because the last call wins. Back press and
        // outside touch cannot close the dialog, so the user must pick a button.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 只能退出游戏的提示弹窗
     */
    public static void exitDialog(final Activity activity, final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ZwConnectSDK.getInstance().logout(activity);
                dialog.dismiss();
            }
        });
        // As in loginDialog, this later call makes the dialog non-cancelable, leaving logout as
        // the only way out.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 支付dialog
     */
    public static void payDialog(final Activity activity, final String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Stays cancelable, unlike the other two dialogs, so back press also closes it.
        builder.setCancelable(true);
        // The listener is empty because AlertDialog closes itself when any of its buttons is
        // pressed.
        builder.setNeutralButton("返回游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

}
