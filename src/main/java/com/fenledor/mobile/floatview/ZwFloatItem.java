package com.fenledor.mobile.floatview;

import android.graphics.Bitmap;

/**
 * One entry of the float menu: its title (and colour), the colour shown behind it while pressed,
 * its icon and the number shown in its red dot.
 */
public class ZwFloatItem {

    private String title;
    private int titleColor;
    private int bgColor;
    private Bitmap icon;
    private String dotNum;

    public ZwFloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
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

    public String getDotNum() {
        return dotNum;
    }
}
