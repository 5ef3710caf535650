/*
 * Fills its bounds with one rounded rectangle in the given color.
 */
package com.dorlebex.sdk.api.ui_views.custom_drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dorlebex.sdk.api.general.utils.LayoutUtils;

/**
 * The color and corner radius are fixed at construction; the size comes only from the bounds that
 * the hosting view gives the drawable.
 */
public class RoundedIconDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float radius;

    public RoundedIconDrawable(Context context, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // dpToPx truncates to whole px: 6 dp at a density of 2.75 gives 16.5, which becomes 16 px.
        radius = LayoutUtils.dpToPx(context, 6f);
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle is rebuilt from the current bounds on each draw, so the shape follows any
        // resize.
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the rounded corners leave the corners of the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
