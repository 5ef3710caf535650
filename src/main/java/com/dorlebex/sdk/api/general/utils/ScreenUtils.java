/*
 * Reads the display's density and height from a context.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    // With real, the whole display including the system bars; otherwise the app's display metrics.
    public static int getScreenHeight(Context context, boolean real) {
        if (real) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }

        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
