/*
 * Layout helpers: dp to px, view ids, and a one-time callback after a view's first layout.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.view.View;

public class LayoutUtils {

    public interface LayoutListener {
        void onLayoutReady();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * ScreenUtils.getDensity(context));
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void addOnLayoutListener(View view, final LayoutListener listener) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Unregistered before the call, so the listener runs once.
                v.removeOnLayoutChangeListener(this);
                listener.onLayoutReady();
            }
        });
    }
}
