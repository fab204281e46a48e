/*
 * Shows and closes a full-screen loading dialog built from the fenledor_dialog_loading layout. The
 * static methods share one static dialog field, so cancelDialogForLoading closes whichever dialog
 * was shown last. Only the one-argument static version adds an endlessly spinning icon. The
 * instance methods keep their own dialog per object and give it an overlay window type when
 * overlay drawing is allowed.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.mobile.utils.ZwUtils;

public class ZwLoadingDialog {

    /**
     * The most recent dialog from either static show method. It is null when none has been shown
     * or after cancelDialogForLoading.
     */
    private static Dialog mLoadingDialog;
    /**
     * Set only by the one-argument show method and cleared on cancel.
     */
    private static RotateAnimation rotateAnimation;

    /**
     * Per-instance dialog, separate from the static one, so closing one never touches the other.
     */
    private Dialog mCustomLoadingDialog;

    /**
     * 显示加载框Dialog
     *
     * @param context    上下文环境
     * @param cancelable 是否可以点击返回键取消[可以，true][不可以,false]
     * @return Dialog 显示的Dialog
     */
    public static Dialog showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // Inflated without a parent because setContentView below supplies the layout params.
        View view = LayoutInflater.from(context).inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_loading"), null);// 得到加载view
        TextView loadingText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_loadview_msg"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(context, ZwUtils.addRInfo("style", "fenledor_CustomDialog"));// 创建自定义样式dialog
        mLoadingDialog.setCancelable(cancelable);// 是否可以用“返回键”取消
        // Touching outside never closes it; only the back key does, and only when cancelable is
        // true.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 显示加载框Dialog 默认点击返回键可以取消
     *
     * @return Dialog 显示的Dialog
     */
    public static Dialog showDialogForLoading(Activity context) {
        View view = LayoutInflater.from(context).inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_loading"), null);// 得到加载view
        TextView loadingText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_loadview_msg"));
        loadingText.setText("加载中...");
        ImageView ivLoading = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_loading"));
        // Both pivots at 0.5 of the view's own size turn the icon about its centre. Going 0 to 360
        // degrees in 1000 ms, linearly and repeated forever, gives one steady turn per second.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        ivLoading.setAnimation(rotateAnimation);
        ivLoading.startAnimation(rotateAnimation);
        mLoadingDialog = new Dialog(context, ZwUtils.addRInfo("style", "fenledor_CustomDialog"));// 创建自定义样式dialog
        mLoadingDialog.setCancelable(true);// 可以用“返回键”取消
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 关闭加载框Dialog
     */
    public static void cancelDialogForLoading() {
        // Returns at once when no static dialog is open, so a second call in a row does nothing.
        if (mLoadingDialog != null) {
            if (rotateAnimation != null) {
                // The animation is stopped before the dialog is cancelled, and both references are
                // cleared so the next show builds fresh ones.
                rotateAnimation.cancel();
                rotateAnimation = null;
            }
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * 显示加载框Dialog
     * 默认可用返回键取消
     * @return Dialog 显示的Dialog
     */
    public Dialog showCustomDialogForLoading(Activity context) {
        // Uses the default text. Unlike the static one-argument method, it starts no spinner
        // animation.
        initCustomDialogLoading(context, "加载中...");
        return mCustomLoadingDialog;
    }
    /**
     * 显示加载框Dialog
     * 默认可用返回键取消
     * @return Dialog 显示的Dialog
     */
    public Dialog showCustomDialogForLoading(Activity context, String msg) {
        initCustomDialogLoading(context, msg);
        return mCustomLoadingDialog;
    }

    /**
     * Each call builds a new dialog and replaces the field, so cancelCustomDialogForLoading
     * reaches only the latest one from this instance.
     */
    private void initCustomDialogLoading(Activity context, String msg){
        View view = LayoutInflater.from(context).inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_loading"), null);// 得到加载view
        TextView loadingText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_loadview_msg"));
        loadingText.setText(msg);
        mCustomLoadingDialog = new Dialog(context, ZwUtils.addRInfo("style", "fenledor_CustomDialog"));// 创建自定义样式dialog
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        // An overlay window type lets this dialog sit above other windows, independent of the
        // activity's window; without the overlay permission it stays an ordinary activity dialog.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
            // API 26 and up use TYPE_APPLICATION_OVERLAY, and lower levels use TYPE_SYSTEM_ALERT.
            // Below API 23 the permission check is skipped.
            mCustomLoadingDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        mCustomLoadingDialog.show();
    }

    /**
     * 关闭加载框Dialog
     */
    public void cancelCustomDialogForLoading() {
        // The field is not cleared, so a second call cancels the same, already closed dialog
        // again.
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.cancel();
        }
    }
}
