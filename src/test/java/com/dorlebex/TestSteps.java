package com.dorlebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.ui_views.TopBarView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the tests share: moving the main looper's clock, and waiting for background work. */
public class TestSteps {

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleFor(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The TopBarView of a shown ad: the first child of the dialog's content. */
    public static TopBarView topBarOf(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (TopBarView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
