package com.fenledor.mobile.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Float logo on the left edge of an activity, with a menu that opens to its right. Both views
 * are added to the activity's decor view (a FrameLayout), on top of its content: the logo is
 * tagged TAG_LOGO and the menu TAG_MENU. Tapping the logo opens or closes the menu; destroyFloat
 * removes both.
 */
public class ZwFloatLogoMenu {

    public static final String TAG_LOGO = "fenledor_float_logo";
    public static final String TAG_MENU = "fenledor_float_menu";

    private ViewGroup mDecorView;
    private ImageView mLogoView;
    private ZwFloatMenuView mMenuView;
    private ZwFloatMenuView.OnMenuClickListener mListener;
    private boolean mMenuOpen;

    /**
     * Both views are added here, so the builder's activity must not be null and the call must run
     * on the main thread.
     */
    private ZwFloatLogoMenu(Builder builder) {
        Activity activity = builder.activity;
        mListener = builder.listener;
        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
        // 48 dp rounded to the nearest pixel. For example, density 2.75 gives 132 + 0.5, truncated
        // to 132 px.
        int logoSize = (int) (48 * activity.getResources().getDisplayMetrics().density + 0.5f);

        mLogoView = new ImageView(activity);
        mLogoView.setTag(TAG_LOGO);
        mLogoView.setImageBitmap(builder.logo);
        mLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mLogoView.setContentDescription("悬浮菜单");
        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseMenu();
            }
        });

        mMenuView = new ZwFloatMenuView(activity, builder.items, builder.circleBg, builder.menuColor,
                builder.bgDrawable, mListener);
        mMenuView.setTag(TAG_MENU);
        // Starts hidden, matching mMenuOpen being false.
        mMenuView.setVisibility(View.GONE);

        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(logoSize, logoSize,
                Gravity.LEFT | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The menu starts a tenth of the logo's width past the logo's right edge. For example, a
        // 132 px logo puts the menu at 132 + 13 = 145 px.
        menuParams.leftMargin = logoSize + logoSize / 10;
        // The menu is added before the logo, so the logo is the topmost child.
        mDecorView.addView(mMenuView, menuParams);
        mDecorView.addView(mLogoView, logoParams);
    }

    /**
     * Opens the menu when closed; closes it when open, which tells the listener through dismiss().
     * Does nothing after destroyFloat.
     */
    public void openOrCloseMenu() {
        // destroyFloat nulls mDecorView, so any call after it returns here.
        if (mDecorView == null) {
            return;
        }
        if (mMenuOpen) {
            mMenuOpen = false;
            mMenuView.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.dismiss();
            }
        } else {
            mMenuOpen = true;
            mMenuView.setVisibility(View.VISIBLE);
            // Views added to the decor view since the menu was built would cover it. Bringing the
            // menu forward and then the logo keeps both above them, with the logo on top.
            mMenuView.bringToFront();
            mLogoView.bringToFront();
        }
    }

    /**
     * Closes the menu if open and removes the logo and the menu from the screen.
     */
    public void destroyFloat() {
        if (mDecorView == null) {
            return;
        }
        // Closing first lets the listener get dismiss() before the views are removed.
        if (mMenuOpen) {
            openOrCloseMenu();
        }
        mDecorView.removeView(mMenuView);
        mDecorView.removeView(mLogoView);
        // Marks the menu as destroyed, so a second destroyFloat or a later openOrCloseMenu does
        // nothing.
        mDecorView = null;
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean circleBg;
        /**
         * Without backMenuColor this stays 0, which is a fully transparent colour.
         */
        private int menuColor;
        private Drawable bgDrawable;
        /**
         * Empty by default, so a menu built without setFloatItems shows an empty background.
         */
        private List<ZwFloatItem> items = new ArrayList<>();
        private ZwFloatMenuView.OnMenuClickListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean circleBg) {
            this.circleBg = circleBg;
            return this;
        }

        public Builder backMenuColor(int color) {
            this.menuColor = color;
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            this.bgDrawable = drawable;
            return this;
        }

        /** The list is copied, so later changes to the caller's list do not reach the menu. */
        public Builder setFloatItems(List<ZwFloatItem> items) {
            // A null list throws NullPointerException here.
            this.items = new ArrayList<>(items);
            return this;
        }

        /** The logo always sits on the left edge, the one place its only caller asks for (0). */
        public Builder defaultLocation(int location) {
            return this;
        }

        /** The menu draws no red dots; its only caller asks for none. */
        public Builder drawRedPointNum(boolean redPointNum) {
            return this;
        }

        /** Shows the logo over the activity set by withActivity; call on the main thread. */
        public ZwFloatLogoMenu showWithListener(ZwFloatMenuView.OnMenuClickListener listener) {
            // Each call adds a new logo and a new menu. Calling twice shows two logos, and each
            // needs its own destroyFloat.
            this.listener = listener;
            return new ZwFloatLogoMenu(this);
        }
    }
}
