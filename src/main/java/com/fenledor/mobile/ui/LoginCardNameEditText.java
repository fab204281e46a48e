/*
 * Single-line input with white text that keeps its left icon in step with focus and shows a delete
 * icon on the right whenever it holds text. init loads the focused, unfocused and delete images
 * once. The text, focus and touch callbacks then choose which of them to show, and a tap released
 * over the delete icon empties the field.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

/**
 * 功能描述：默认logo显示在输入框左侧
 */
public class LoginCardNameEditText extends EditText {

    private Drawable ic_left_click;
    private Drawable ic_left_unclick;
    private Drawable ic_delete;

    /**
     * This constructor skips init, so all three icons stay null; the null check in onTouchEvent
     * keeps the delete hit test from dereferencing ic_delete.
     */
    public LoginCardNameEditText(Context context) {
        super(context);
    }

    public LoginCardNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoginCardNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The shared options object is overwritten by each decode, so each icon's size has to be read
     * right after its own decode and before the next one.
     */
    private void init(Context context, AttributeSet attrs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ic_left_click = getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_bind_card_name_focus"));

        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_bind_card_name_focus"), options);
        ic_left_click.setBounds(0, 0, options.outWidth, options.outHeight);
        ic_left_unclick = getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_bind_card_name"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_bind_card_name"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);
        ic_delete = getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_ed_delete"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_ed_delete"), options);
        ic_delete.setBounds(0, 0, options.outWidth, options.outHeight);
        setCompoundDrawables(ic_left_unclick, null, null ,null);
        setCompoundDrawablePadding(20);
        setTextColor(Color.WHITE);
        setSingleLine();

    }

    /**
     *功能描述：清空内容恢复默认背景
     */
    public void clear() {
        setText("");
        // Ordered after setText, because the onTextChanged that setText fires may have just shown
        // the focused icon.
        setCompoundDrawables(ic_left_unclick, null, null ,null);
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Icon changes made while unfocused are left to onFocusChanged.
        if (hasFocus()) {
            if (text.length() == 0) {
                setCompoundDrawables(ic_left_click, null, null ,null);
            } else {
                setCompoundDrawables(ic_left_click, null, ic_delete ,null);
            }

        }


    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus keeps the delete icon when text remains and only switches the left icon to
        // its unfocused image.
        if (focused) {
            if (TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawables(ic_left_click, null, null ,null);
            } else {
                setCompoundDrawables(ic_left_click, null, ic_delete ,null);
            }
        } else {
            if (TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawables(ic_left_unclick, null, null ,null);} else {
                setCompoundDrawables(ic_left_unclick, null, ic_delete ,null);}
        }
    }

    /**
     * 功能描述：点击右部删除按钮，清空输入框内容
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断手指抬起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap area spans the icon's width ending at the right padding. For example, a
            // width of 500, right padding of 10 and a 30-pixel icon give x from 460 to 490; the y
            // position is not checked.
            if (ic_delete != null && event.getX() <= (getWidth() - getPaddingRight()) && event.getX() >= (getWidth() - getPaddingRight() - ic_delete.getBounds().width())) {
                setText("");
                // Needed even when unfocused, since onTextChanged does nothing then.
                setCompoundDrawables(ic_left_click, null, null, null);
            }
        }
        // The event still reaches EditText, so the tap also gets normal cursor and focus handling.
        return super.onTouchEvent(event);
    }




}
