package com.fenledor.mobile.floatview;

import android.graphics.Bitmap;

/**
 * One entry of the float menu: its title (and colour), the colour shown behind it while pressed,
 * and its icon. The menu draws no red dot, so the number given for it is not kept.
 */
public class ZwFloatItem {

    private String title;
    private int titleColor;
    private int bgColor;
    private Bitmap icon;

    /**
     * dotNum is accepted but dropped. All three colours are packed ARGB ints, as Android's Color
     * and ColorDrawable use them.
     */
    public ZwFloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
