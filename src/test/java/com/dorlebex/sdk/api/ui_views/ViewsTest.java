/*
 * Robolectric tests for three custom views, run at xhdpi so that one dp is two pixels. They cover
 * a clickable image's measured size with and without a file, its tap callbacks and its delayed
 * image load. They also check where a backdrop places its two children and how an icon picks its
 * size. Each test builds its views on a fresh activity and compares pixel values traced from dp
 * sizes.
 */
package com.dorlebex.sdk.api.ui_views;

import static com.dorlebex.TestSteps.idleFor;
import static com.dorlebex.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** ClickableImageView, BackdropLayout and IconView, at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewsTest {

    // A 160 by 120 PNG.
    private static final File IMAGE = new File("stubs/ads/interstitial_1.png");

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gives a view's bounds relative to its parent, so a child's layout can be compared with one
     * Rect.
     */
    private static Rect boundsOf(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void clickableImageMeasuresItsFileOrTheDefaultTimesDensity() {
        ClickableImageView withFile = new ClickableImageView(activity, null, IMAGE, null, false);
        // Specs of 0 are UNSPECIFIED, so the view reports the size it wants: the 160 by 120 file
        // doubles to 320 by 240.
        withFile.measure(0, 0);
        assertEquals(320, withFile.getMeasuredWidth());
        assertEquals(240, withFile.getMeasuredHeight());

        ClickableImageView withoutFile = new ClickableImageView(activity, null, null, null, false);
        withoutFile.measure(0, 0);
        // With no file the default size is 356 by 256 px, which is 178 by 128 dp.
        assertEquals(356, withoutFile.getMeasuredWidth());
        assertEquals(256, withoutFile.getMeasuredHeight());
    }

    @Test
    public void clickableImageTapNotifiesAtOnceThenWhenTheAnimationEnds() {
        final List<String> calls = new ArrayList<>();
        ClickableImageView view = new ClickableImageView(activity, null, null, new ClickableImageView.ImageActionListener() {
            @Override
            public void onTap() {
                calls.add("tap");
            }

            @Override
            public void onTapFinished() {
                calls.add("finished");
            }
        }, false);

        view.performClick();
        // onTap runs during the click, and onTapFinished only after 500 ms of idling.
        assertEquals(List.of("tap"), calls);
        idleFor(500);
        assertEquals(List.of("tap", "finished"), calls);
    }

    @Test
    public void clickableImageLoadsItsFileIntoTheView() throws InterruptedException {
        final ClickableImageView view = new ClickableImageView(activity, null, IMAGE, null, false);
        // Building the view does not load the file.
        assertNull(view.getDrawable());
        activity.setContentView(view);
        idleFor(100);
        // Robolectric does not draw by itself; the first draw is what starts the load.
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // The drawable may be set only later, so the test waits until it is not null.
        waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void backdropStretchesTheFirstChildAndPutsTheSecondTopRight() {
        BackdropLayout backdrop = new BackdropLayout(activity);
        View background = new View(activity);
        View button = new View(activity);
        backdrop.addView(background);
        backdrop.addView(button);

        backdrop.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        backdrop.layout(0, 0, backdrop.getMeasuredWidth(), backdrop.getMeasuredHeight());

        // The backdrop ignores the exact 50 px height it is given and takes three quarters of the
        // screen height, which the first child fills completely.
        int height = (int) (0.75f * activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(height, backdrop.getMeasuredHeight());
        assertEquals(new Rect(0, 0, 1000, height), boundsOf(background));
        // Padding 10 dp is 20 px: a 40 px square 20 px from the top and right edges.
        assertEquals(new Rect(940, 20, 980, 60), boundsOf(button));
    }

    @Test
    public void iconSizeIsGivenOrFromTheShorterScreenSide() {
        // A width of 30 and a height of 12 reach the icon's first child as given.
        ViewGroup.LayoutParams given = new IconView(activity, 30, 12, Color.RED).getChildAt(0).getLayoutParams();
        assertEquals(30, given.width);
        assertEquals(12, given.height);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // With width -1, both sides become 5.8% of the shorter screen side, truncated, so a 640 px
        // side gives 37 px.
        int expected = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.058);
        ViewGroup.LayoutParams fromScreen = new IconView(activity, -1, 12, Color.RED).getChildAt(0).getLayoutParams();
        assertEquals(expected, fromScreen.width);
        assertEquals(expected, fromScreen.height);
    }
}
