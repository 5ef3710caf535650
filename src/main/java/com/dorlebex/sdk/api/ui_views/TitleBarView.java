/*
 * The header's title: a light bar behind dark text, so the title stays readable on the blue strip
 * whichever title color is set.
 */
package com.dorlebex.sdk.api.ui_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.utils.LayoutUtils;

@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class TitleBarView extends TextView {

    public TitleBarView(Context context, String title) {
        super(context);

        setBackgroundColor(Color.parseColor("#ffffff"));
        setTextColor(Color.parseColor("#333333"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

        int padding = LayoutUtils.dpToPx(context, 8f);
        setPadding(2 * padding, padding, 2 * padding, padding);

        setTitle(title);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setTitleColor(int color) {
        setTextColor(color);
    }
}
