package com.fenledor.mobile.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The opened float menu: one row of items (icon above title) on the menu background. Each item
 * view is tagged with its title, and a tap reports its position and title to the listener.
 */
public class ZwFloatMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }

    /**
     * circleBg rounds the background's ends into half circles; bg, when given, is laid over the
     * menu colour with a thin border of that colour left around it.
     */
    public ZwFloatMenuView(Context context, List<ZwFloatItem> items, boolean circleBg, int menuColor,
                           Drawable bg, final OnMenuClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int itemSize = dp(48);
        int pad = dp(4);
        setPadding(pad * 2, pad, pad * 2, pad);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(menuColor);
        // Half the height of the menu (item plus padding) as radius gives round ends.
        shape.setCornerRadius(circleBg ? (itemSize + pad * 2) / 2f : 0);
        if (bg != null) {
            // Layer 0 is the colour shape and layer 1 the given drawable drawn over it;
            // setLayerInset(1, ...) relies on this order.
            LayerDrawable layers = new LayerDrawable(new Drawable[]{shape, bg});
            // With round ends, the overlay keeps 6 dp from the sides so it stays inside the
            // curves. Otherwise it keeps 2 dp, and top and bottom are always 2 dp.
            int inset = circleBg ? dp(6) : dp(2);
            layers.setLayerInset(1, inset, dp(2), inset, dp(2));
            setBackground(layers);
        } else {
            setBackground(shape);
        }

        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so each cell's listener reports its own position and item.
            final int position = i;
            final ZwFloatItem item = items.get(i);
            FrameLayout cell = new FrameLayout(context);
            // Two items with the same title get the same tag, and findViewWithTag returns only the
            // first of them.
            cell.setTag(item.getTitle());
            cell.setClickable(true);
            // The item's own colour shows only while it is pressed, so titles stay readable.
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(item.getBgColor()));
            // An empty state set matches every state, and StateListDrawable uses the first match,
            // so this entry must stay after the pressed one.
            pressed.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            cell.setBackground(pressed);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(item.getIcon());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A 28 dp icon in a 48 dp cell leaves room for the one-line title beneath it.
            column.addView(icon, new LayoutParams(dp(28), dp(28)));
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextColor(item.getTitleColor());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            // One line keeps the column inside the 48 dp cell; a longer title is cut, not wrapped.
            title.setMaxLines(1);
            column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cell.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item.getTitle());
                    }
                }
            });
            LayoutParams cellParams = new LayoutParams(itemSize, itemSize);
            // 4 dp on each side puts 8 dp between neighbouring cells.
            cellParams.leftMargin = pad;
            cellParams.rightMargin = pad;
            addView(cell, cellParams);
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 28 dp at density 2.625 is 73.5 + 0.5, giving 74
     * px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
