/*
 * A disabled field with a phone icon on the left and a show/hide icon on the right, which reports
 * toggles to a ShowOrHideListener. Taps on the right icon alternate between calling showListener
 * and hideListener, and swap the icon to match. isShow holds which call comes next. setShow lets
 * the caller change that state and the icon without firing the listener.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginRecentText extends EditText {
    private Drawable ic_left_unclick;
    private Drawable ic_hide;
    private Drawable ic_show;
    private boolean isShow;
    private ShowOrHideListener showOrHideListener;

    /**
     * Only the constructors that take attributes call init. Built here, the field has no icons and
     * stays enabled, and a tap near its right edge skips the toggle because ic_hide is null.
     */
    public LoginRecentText(Context context) {
        super(context);
    }
    public LoginRecentText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRecentText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ic_left_unclick=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_phone_defult"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_phone_defult"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_show=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_recent_login_show"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_recent_login_show"), options);
        ic_show.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_hide=getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_recent_login_hide"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_recent_login_hide"), options);
        ic_hide.setBounds(0, 0, options.outWidth, options.outHeight);

        // The field starts with the hide icon, which matches the default isShow of false.
        setCompoundDrawables(ic_left_unclick, null, ic_hide,null);
        setCompoundDrawablePadding(5 * 4);
        setTextColor(Color.WHITE);
        // Disabling stops typing, but View still passes touches to onTouchEvent, so the icon
        // toggle keeps working.
        setEnabled(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            Log.e("fenledor","ACTION_UP："  );
            // This is the same right-edge strip test as the other login fields, sized by the hide
            // icon. For example, width 600, padding 20 and a 48-pixel icon give x from 532 to 580.
            if (ic_hide != null && event.getX()<=(this.getWidth()-this.getPaddingRight())
                    && event.getX()>=(this.getWidth()-this.getPaddingRight()-ic_hide.getBounds().width())){
                Log.e("fenledor","loginRecent："  );
                // The listener must be set before the first tap on the icon, because it is called
                // without a null check. It runs before the icon and the flag change.
                if (!isShow){

                    showOrHideListener.showListener();
                    setCompoundDrawables(ic_left_unclick, null, ic_show,null);

                    isShow = true;
                }else {

                    showOrHideListener.hideListener();
                    setCompoundDrawables(ic_left_unclick, null, ic_hide,null);

                    isShow = false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Updates only the flag and the icon; neither listener method is called.
     */
    public void setShow(boolean show) {
        isShow = show;
        if (isShow){
            setCompoundDrawables(ic_left_unclick, null, ic_show,null);
        }else {
            setCompoundDrawables(ic_left_unclick, null, ic_hide,null);
        }

    }

    public void setShowOrHideListener(ShowOrHideListener showOrHideListener) {
        this.showOrHideListener = showOrHideListener;
    }

    public interface ShowOrHideListener{
        void showListener();
        void hideListener();
    }
}
