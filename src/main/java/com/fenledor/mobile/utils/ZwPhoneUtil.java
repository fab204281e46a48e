/*
 * Requests a verification code for a phone number and, on success, starts a countdown that is
 * given the button. A lazily created shared instance holds the latest countdown. A loading dialog
 * is shown during the request and closed on both success and failure.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.widget.Button;

import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;

public class ZwPhoneUtil {

    private static ZwPhoneUtil instance;

    /**
     * Creates the instance on first call, without any locking.
     */
    public static ZwPhoneUtil getInstance() {
        if (instance == null) {
            instance = new ZwPhoneUtil();
        }

        return instance;
    }

    //获取验证码的计时器
    protected CodeCountDownUtils mCodeCountDown;

    /**
     * 请求验证码
     */
    public void getCode(final Activity activity, String phone, final Button button) {
        ZwLoadingDialog.showDialogForLoading(activity);
        LoginImplAPI.getCode(phone, "regphone", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    // 60000 ms total in 1000 ms steps gives 60 ticks.
                    mCodeCountDown = new CodeCountDownUtils(60000L, 1000L, button);
                    mCodeCountDown.start();
                    ToastUtil.showShort(activity, data.getMessage());
                } else {
                    ToastUtil.showShort(activity, data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
            }
        });
    }

}
