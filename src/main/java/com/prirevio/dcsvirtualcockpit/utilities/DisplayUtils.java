package com.prirevio.dcsvirtualcockpit.utilities;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Utility methods relating to the device display
 */
public final class DisplayUtils {

    /**
     * -1 marks a value not read yet; the first call caches it for the process, so later contexts
     * never change it.
     */
    private static float density = -1;

    /**
     * Gets the density of the device display.
     * @param context Context
     * @return        Density
     */
    public static float getDensity(Context context) {
        if (density == -1) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(outMetrics);
            density = outMetrics.density;
        }
        return density;
    }
}
