/*
 * A single-line user name field with a person icon on the left and, on the right, a delete icon
 * that clears the text. The left icon shows its focused variant while the field has focus, and the
 * delete icon appears only when there is text. onTextChanged keeps the icons in step during edits,
 * and onFocusChanged keeps them in step when focus moves. A tap on the right edge, or a call to
 * clear(), empties the text.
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

public class LoginUserEditText extends EditText {
    private Drawable ic_left_click;
    private Drawable ic_left_unclick;
    private Drawable ic_delete;

    /**
     * Only the constructors that take attributes call init, so an instance built here has no
     * icons, and the null check in onTouchEvent skips clearing.
     */
    public LoginUserEditText(Context context) {
        super(context);
    }

    public LoginUserEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    init(context, attrs);
    }
    public LoginUserEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each drawable gets the size of its decoded bitmap because setCompoundDrawables uses the
        // bounds already set. The shared options object is overwritten by each decode.
        ic_left_click=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_user_focus"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_user_focus"), options);
        ic_left_click.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_left_unclick=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_user_login_icon"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_user_login_icon"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_delete=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_ed_delete"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_ed_delete"), options);
        ic_delete.setBounds(0, 0, options.outWidth, options.outHeight);


        // There is no right icon at first, since the field starts empty.
        setCompoundDrawables(ic_left_unclick, null, null,null);
        setCompoundDrawablePadding(5 * 4);
        setTextColor(Color.WHITE);
       setSingleLine();

    }
    /**
     * setText fires onTextChanged first, which sets the focused icon if the field has focus. The
     * call after it then leaves the unfocused icon in place, even while focused.
     */
    public void clear() {
        this.setText("");
        setCompoundDrawables(ic_left_unclick, null, null,null);
    }


    //内容改变的时候图标状态
   @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (hasFocus()){//如果有焦点
            // Empty text, for example after the delete tap or after deleting every character,
            // hides the delete icon.
            if (text.length()==0) {
                setCompoundDrawables(ic_left_click, null, null,null);
            }else {
                setCompoundDrawables(ic_left_click, null, ic_delete,null);
            }

        }
    }

    //焦点改变的时候图标变化
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused){
            // The text is read from getText here because a focus change does not carry it.
            if (TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawables(ic_left_click, null, null,null);
            }else {
                setCompoundDrawables(ic_left_click, null, ic_delete,null);
            }
        }else {
            if (TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawables(ic_left_unclick, null, null,null);
            }else {
                setCompoundDrawables(ic_left_unclick, null, ic_delete,null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){

            // A strip as wide as the delete icon, ending at the right padding, clears the text.
            // For example, width 600, padding 20 and a 40-pixel icon accept x from 540 to 580.
            // ic_delete is set by init, so the strip clears whether or not the icon is currently
            // drawn.
            if (ic_delete != null && event.getX()<=(this.getWidth()-this.getPaddingRight())
                    && event.getX()>=(this.getWidth()-this.getPaddingRight()-ic_delete.getBounds().width())){
                this.setText("");
                // Sets the focused, empty-text icons directly after clearing; this is the same
                // pair onTextChanged picks while focused.
                setCompoundDrawables(ic_left_click, null, null,null);
            }
        }
        return super.onTouchEvent(event);
    }


}
