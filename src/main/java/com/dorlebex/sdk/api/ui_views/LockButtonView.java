/*
 * The parental-lock button. It shows the image file for the current lock state, or, where that
 * file does not exist, a placeholder: a rounded shape, red when locked and green when unlocked,
 * with the word Locked or Unlocked. A tap notifies onTap at once and onTapFinished when the click
 * animation ends. Its size is fixed at 128 by 64 dp.
 */
package com.dorlebex.sdk.api.ui_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.animations.ViewAnimations;
import com.dorlebex.sdk.api.general.utils.LayoutUtils;
import com.dorlebex.sdk.api.picasso_related.PicassoLoader;
import com.dorlebex.sdk.api.ui_views.custom_drawables.RoundedIconDrawable;

import java.io.File;

@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class LockButtonView extends ImageView {

    public interface LockButtonListener {
        void onTap();

        void onTapFinished();
    }

    private final File lockedFile;
    private final File unlockedFile;

    private final int width;
    private final int height;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean showsFile = false;

    public LockButtonView(Context context, File lockedFile, File unlockedFile, final LockButtonListener listener) {
        super(context);

        this.lockedFile = lockedFile;
        this.unlockedFile = unlockedFile;

        width = LayoutUtils.dpToPx(context, 128f);
        height = LayoutUtils.dpToPx(context, 64f);

        setScaleType(ScaleType.FIT_XY);

        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(LayoutUtils.dpToPx(context, 20f));

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onTap();

                ViewAnimations.animateClick(v, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onTapFinished();
                    }
                });
            }
        });
    }

    public void setIsLockActive(boolean active) {
        File file = active ? lockedFile : unlockedFile;

        setContentDescription(active ? "Locked" : "Unlocked");

        showsFile = (file != null) && file.exists();

        if (showsFile) {
            PicassoLoader.with(getContext()).load(file).into(this);
        } else {
            setImageDrawable(new RoundedIconDrawable(getContext(), Color.parseColor(active ? "#c62828" : "#2e7d32")));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The placeholder carries the state's word over its shape.
        if (!showsFile && getContentDescription() != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }
}
