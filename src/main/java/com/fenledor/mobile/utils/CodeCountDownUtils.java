/*
 * A countdown that locks a verification-code button and shows the seconds left on it, then
 * restores the button's label, background and clickability when time runs out.
 */
package com.fenledor.mobile.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CodeCountDownUtils extends CountDownTimer {
    /**
     * Must be set before start(), either by the three-argument constructor or directly, because
     * both callbacks use it without a check.
     */
    public Button mView;

    public CodeCountDownUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CodeCountDownUtils(long millisInFuture, long countDownInterval, Button view) {
        super(millisInFuture, countDownInterval);
        this.mView = view;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        mView.setBackgroundResource(ZwUtils.addRInfo("drawable", "fenledor_bt_bg_false"));
        mView.setEnabled(false);
        // Integer division drops the fraction, so 59400 ms left shows 59. The background and the
        // disabled state are applied again on every tick.
        mView.setText("重新获取" + "(" + millisUntilFinished/1000 + ")"); //设置倒计时时间

    }

    @Override
    public void onFinish() {
        mView.setBackgroundResource(ZwUtils.addRInfo("drawable", "fenledor_bt_bg"));
        mView.setText("获取验证码");
        //设置可点击
        mView.setEnabled(true);

    }
}
