/*
 * Builds a container holding one ImageView that shows a RoundedIconDrawable in the given color,
 * stretched with FIT_XY. If either width or height is -1, both are replaced by 5.8% of the shorter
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

    public IconView(Context context, int width, int height, int color) {
        super(context);

        this.color = color;

        initIcon(context, width, height);
    }

    private void initIcon(Context context, int width, int height) {

        if (width == -1 || height == -1) {
            Point dimensions = DisplayUtils.getScreenSize(context);
            int min = Math.min(dimensions.x, dimensions.y);
            // A screen of 1080 by 1920 gives min 1080 and width (int) 62.64 = 62, and height
            // becomes 62 too.
            width = (int) (min * 0.058);
            height = width;

        }

        RoundedIconDrawable roundedIcon = new RoundedIconDrawable(getContext(), color);

        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(roundedIcon);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        addView(iconView, layoutParams);

    }


}
