/*
 * Builds a container holding one ImageView that shows a RoundedIconDrawable in the given color,
 * stretched with FIT_XY. If either size or padding is -1, both are replaced by 5.8% of the shorter
 * screen side.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.utils.DisplayUtils;
import com.dorlebex.sdk.api.ui_views.custom_drawables.RoundedIconDrawable;

public class IconView extends RelativeLayout {

    private int color = Color.parseColor("#ffffff");

    public IconView(Context context, int size, int padding, int color) {
        super(context);

        this.color = color;

        initIcon(context, size, padding);
    }

    private void initIcon(Context context, int size, int padding) {

        if (size == -1 || padding == -1) {
            Point dimensions = DisplayUtils.getScreenSize(context);
            int min = Math.min(dimensions.x, dimensions.y);
            // A screen of 1080 by 1920 gives min 1080 and size (int) 62.64 = 62, and padding
            // becomes 62 too.
            size = (int) (min * 0.058);
            padding = size;

        }

        RoundedIconDrawable roundedCrossIcon = new RoundedIconDrawable(getContext(), color);

        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(roundedCrossIcon);

        // size sets the icon's width and padding sets its height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, padding);

        addView(iconView, layoutParams);

    }


}
