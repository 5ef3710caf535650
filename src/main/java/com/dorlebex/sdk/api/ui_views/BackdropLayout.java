/*
 * Paints a white rectangle that spans the measured width and three quarters of the screen height.
 * It lays out exactly two children: the first is stretched over that rectangle and the second is
 * placed as a small square near the top-right corner. The width comes from the parent's measure
 * spec, while the height is fixed from the screen and recomputed on configuration change. onLayout
 * expects both children to have been added.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.utils.LayoutUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

public class BackdropLayout extends RelativeLayout {

    private int width = 0;
    private int height = 0;

    private Paint paint = null;

    public BackdropLayout(Context context) {
        super(context);

        initView();
    }

    private void updateHeight() {
        // For example, a 1920 px screen height gives 1440 px.
        this.height = (int) (0.75f * ScreenUtils.getScreenHeight(getContext(), false));
    }

    private void initView() {

        // ViewGroups skip onDraw by default; clearing this flag lets the backdrop rectangle be
        // painted.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#ffffff"));

        updateHeight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateHeight();
        // The new height only takes effect once a redraw is requested.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Main White background
        canvas.drawRect(0, 0, width, height, paint);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int x = 0;
        int y = 0;

        View backdrop = getChildAt(0);
        backdrop.layout(x, y, x + width, y + height);

        //Top button
        View topButton = getChildAt(1);
        int padding = LayoutUtils.dpToPx(getContext(), 10f);
        // With density 2, padding is 20 px, so the button is 40 px square at x = width - 60 and y
        // = 20, leaving 20 px to the right edge.
        x = width - (padding * 3);
        y = padding;
        int size = padding * 2;
        topButton.layout(x, y, x + size, y + size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);


        // heightMeasureSpec is ignored, so the view is always three quarters of the screen tall,
        // whatever the parent offers.
        setMeasuredDimension(width, height);
    }
}
