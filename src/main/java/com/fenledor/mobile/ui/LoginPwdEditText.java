/*
 * A password field that draws a lock icon on the left and an eye icon on the right, and masks or
 * unmasks the text when the eye is tapped. init loads four drawables, sizes each one to its
 * decoded bitmap, and starts in masked password mode with the unfocused lock and the closed eye.
 * The focus and text callbacks choose the left icon from focus and the right icon from the current
 * input type. onTouchEvent flips the input type itself, so the input type is the state that all
 * three share.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginPwdEditText extends EditText {
    private Drawable ic_left_click;
    private Drawable ic_left_unclick;
    private Drawable ic_pwd_eyesclose;
    private Drawable ic_pwd_eyesopen;

    public LoginPwdEditText(Context context) {
        // Only the constructors that take attributes call init. An instance built here has no
        // icons and keeps the default input type, and the null check in onTouchEvent then skips
        // the toggle.
        super(context);
    }

    public LoginPwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    public LoginPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // setCompoundDrawables draws with the bounds already set on each drawable, so each one
        // gets the size of its decoded bitmap. The shared options object is overwritten by every
        // decode, which is why each setBounds follows its own decode.
        ic_left_click=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_password_focus"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_password_focus"), options);
        ic_left_click.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_left_unclick=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_password_default"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_password_default"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_pwd_eyesclose=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_login_eyesclosed"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_login_eyesclosed"), options);
        ic_pwd_eyesclose.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_pwd_eyesopen=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_login_eyesopen"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_login_eyesopen"), options);
        ic_pwd_eyesopen.setBounds(0, 0, options.outWidth, options.outHeight);

        setCompoundDrawables (ic_left_unclick, null, ic_pwd_eyesclose, null);
        // 5 * 4 gives 20 pixels between each icon and the text.
        setCompoundDrawablePadding(5 * 4);
        setTextColor(Color.WHITE);
        // The callbacks treat this exact pair as masked. It replaces any inputType from XML
        // because init runs after the super constructor.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    //内容改变的时候图标状态
    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Icons change here only while the field is focused; the unfocused pair is set by
        // onFocusChanged.
        if (hasFocus()){//如果有焦点
            if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesclose, null);
            }else {
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesopen, null);
            }

        }
    }

    //焦点改变的时候图标变化
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The left icon follows focus and the right icon follows the input type: masked shows the
        // closed eye, and any other type shows the open eye.
        if (focused){
            if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesclose, null);
            }else {
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesopen, null);
            }
        }else {
            if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                setCompoundDrawables(ic_left_unclick, null, ic_pwd_eyesclose, null);
            }else {
                setCompoundDrawables(ic_left_unclick, null, ic_pwd_eyesopen, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            // The hit area is a strip as wide as the closed eye that ends at the right padding.
            // For example, width 600, right padding 20 and a 48-pixel icon accept x from 532 to
            // 580. The closed eye's width is used for both eyes.
            if (ic_pwd_eyesclose != null && event.getX()<=(this.getWidth()-this.getPaddingRight())
                    && event.getX()>=(this.getWidth()-this.getPaddingRight()-ic_pwd_eyesclose.getBounds().width())){
                if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                    // The visible type never equals the masked pair, so the next tap masks the
                    // text again.
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // The icons are swapped right away, so the eye matches the new type without
                    // waiting for a focus or text change.
                    setCompoundDrawables(ic_left_click, null, ic_pwd_eyesopen, null);
                }else {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setCompoundDrawables(ic_left_click, null, ic_pwd_eyesclose, null);
                }
            }
        }
        // Super handles every event, including taps on the eye, so the field keeps its normal tap
        // behaviour.
        return super.onTouchEvent(event);
    }
}
