/*
 * Shows an image file, or draws its own icon shape when no file exists. The constructor runs a
 * fixed chain: it picks the file, computes the pixel size, creates the paints, computes the bounds
 * of the blue marks and installs the click handler. Size comes from the image's pixel bounds, or
 * from a 178 by 128 default, multiplied by screen density, and onMeasure reports it unchanged. A
 * tap notifies onTap at once, then plays the click animation and notifies onTapFinished when it
 * ends. The alternate flag chooses both the file and which variant of the drawn marks is used.
 */
package com.dorlebex.sdk.api.ui_views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.animations.ViewAnimations;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.PicassoLoader;

import java.io.File;

@SuppressLint({"ViewConstructor", "DrawAllocation"})
public class ClickableImageView extends ImageView {

    // onTap fires at the click itself; onTapFinished fires only after the click animation ends.
    public interface ImageActionListener {
        void onTap();

        void onTapFinished();
    }

    // computeSize always sets this to 1, which enables the click animation and therefore
    // onTapFinished.
    private int clickable = 0;


    // Pixel dimensions after density scaling; they are fixed at construction and used for
    // measuring and drawing.
    private int width;
    private int height;

    private File currentFile;
    private File primaryFile;
    private File fallbackFile;

    private boolean alternate = false;

    private ImageActionListener listener = null;

    private Paint whitePaint;
    private Paint bluePaint;

    private RectF iconBounds;

    public ClickableImageView(Context context, File primaryFile, File backupFile, ImageActionListener listener, boolean alternate) {
        super(context);

        this.listener = listener;

        this.alternate = alternate;

        this.primaryFile = primaryFile;
        fallbackFile = backupFile;

        setScaleType(ScaleType.FIT_XY);

        init();
    }

    private void selectFile() {
        // A non-alternate view shows the backup file, and the primary file is used only when
        // alternate is true.
        if (!alternate) {
            currentFile = fallbackFile;
        } else {
            currentFile = primaryFile;
        }
    }

    private void computeSize() {
        float density = ScreenUtils.getDensity(getContext());

        // Default: with density 2 and no file, the view measures 356 by 256 px.
        width = 178;
        height = 128;
        clickable = 1;


        if ((currentFile != null) && (currentFile.exists())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image's dimensions into options; no bitmap memory is allocated for
            // pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(currentFile.getAbsolutePath(), options);

            width = options.outWidth;
            height = options.outHeight;
        }

        width = (int) (width * density);
        height = (int) (height * density);
    }

    private void setupClick() {
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (listener != null) {
                    listener.onTap();
                }

                if (clickable == 1) {
                    ViewAnimations.animateClick(v, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onTapFinished();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
                }
            }
        });
    }


    private void initPaints() {

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setColor(Color.parseColor("#ffffff"));

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bluePaint.setColor(Color.parseColor("#04a0e1"));

        //Turn off hardware acceleration
        setLayerType(LAYER_TYPE_SOFTWARE, whitePaint);

    }

    // Bounds of the blue marks as fractions of the size. At 356 by 256 the default rectangle runs
    // from (130, 112) to (248, 144), a 118 by 32 bar; the alternate one runs from (146, 118) to
    // (228, 138).
    private void computeBounds() {

        float left = 0.36516854f * width;
        float top = 0.4375f * height;
        float right = 0.6966292f * width;
        float bottom = 0.5625f * height;

        if (alternate) {
            left = 0.41011235f * width;
            top = 0.4609375f * height;
            right = 0.64044946f * width;
            bottom = 0.5390625f * height;
        }

        iconBounds = new RectF(left, top, right, bottom);
    }

    private void init() {
        // Order matters: computeSize reads currentFile, and computeBounds reads the width and
        // height that computeSize sets.
        selectFile();

        computeSize();

        initPaints();

        computeBounds();

        setupClick();
    }

    private void loadImage() {
        if (currentFile.exists()) {

            // A load is requested only while the view has no drawable, so the many onDraw calls
            // that follow a finished load do not request the file again.
            if (getDrawable() == null) {
                if (currentFile != null) {
                    PicassoLoader.with(getContext()).load(currentFile).into(this);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With a file present, super.onDraw renders the loaded drawable, and the first draw is
        // what starts the load.
        if (currentFile != null && currentFile.exists()) {
            loadImage();
        } else {//No file available, rather draw some shapes for the icon

            //Draw
            canvas.drawRect(
                    width * 0.18539326f, height * 0.0f,
                    width * 0.19662921f, height * 0.3828125f,
                    whitePaint);

            canvas.drawRect(
                    width * 0.9101124f, height * 0.0f,
                    width * 0.92134833f, height * 0.640625f,
                    whitePaint);

            canvas.drawCircle(
                    width * 0.23595506f, height * 0.671875f,
                    height * 0.328125f, whitePaint);

            canvas.drawCircle(
                    width * 0.85393256f, height * 0.796875f,
                    height * 0.203125f, whitePaint);

            canvas.drawCircle(
                    width * 0.56971914f, height * 0.520625f,
                    height * 0.3859375f, whitePaint);

            canvas.drawRect(
                    width * 0.23595506f, height * 0.7890625f,
                    width * 0.85955054f, height * 1f,
                    whitePaint);

            /////////////////////////////////////////////////////////////////
            whitePaint.setShadowLayer(2, 0, 3, 0xff7c7c7c);
            // Rotating a circle leaves its shape unchanged; only the 3 px downward shadow offset
            // is turned 45 degrees about the centre.
            float cx = width * 0.5224719f;
            float cy = height * 0.5f;
            int saveCount = canvas.save();
            canvas.rotate(45, cx, cy);
            canvas.drawCircle(
                    cx, cy,
                    height * 0.328125f, whitePaint);
            // whitePaint is reused on every draw, so the shadow must be cleared or every white
            // shape on the next frame would get it.
            whitePaint.setShadowLayer(0, 0, 0, 0);
            canvas.restoreToCount(saveCount);
            /////////////////////////////////////////////////////////////////


            if (!alternate) {
                /////////////////////////////////////////////////////////////////
                float rad = width * 0.039325844f;
                // The same rectangle, rotated +45 and -45 degrees about one centre, crosses itself
                // to form an X.
                cx = width * 0.5310112f;
                cy = height * 0.5001562f;
                saveCount = canvas.save();
                canvas.rotate(45, cx, cy);
                canvas.drawRoundRect(iconBounds, rad, rad, bluePaint);
                canvas.restoreToCount(saveCount);
                /////////////////////////////////////////////////////////////////

                /////////////////////////////////////////////////////////////////
                saveCount = canvas.save();
                canvas.rotate(-45, cx, cy);
                canvas.drawRoundRect(iconBounds, rad, rad, bluePaint);
                canvas.restoreToCount(saveCount);
                /////////////////////////////////////////////////////////////////

            } else {
                /////////////////////////////////////////////////////////////////
                float rad = width * 0.028089888f;
                // The pivot is the left edge of the alternate bounds, so the two bars rotated +30
                // and -30 degrees spread to the right from one shared point, and the small circle
                // drawn next covers that joint.
                cx = width * 0.41011235f;
                cy = height * 0.5f;
                saveCount = canvas.save();
                canvas.rotate(30, cx, cy);
                canvas.drawRoundRect(iconBounds, rad, rad, bluePaint);
                canvas.restoreToCount(saveCount);
                /////////////////////////////////////////////////////////////////

                /////////////////////////////////////////////////////////////////
                saveCount = canvas.save();
                canvas.rotate(-30, cx, cy);
                canvas.drawRoundRect(iconBounds, rad, rad, bluePaint);
                canvas.restoreToCount(saveCount);
                /////////////////////////////////////////////////////////////////

                /////////////////////////////////////////////////////////////////
                canvas.drawCircle(
                        width * 0.42696628f, height * 0.5f,
                        height * 0.0390625f, bluePaint);
                /////////////////////////////////////////////////////////////////
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so parent layout params cannot resize this view; only
        // computeSize decides its size.
        setMeasuredDimension(width, height);
    }

}
