/*
 * Converts between dp and pixels using the display density. A density of zero or less is treated
 * as 1, and 0.5 is added so that truncation rounds to the nearest value.
 */
package com.garlaren.ipdsdk.internal.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Returns the scaled value plus 0.5 as a float, leaving truncation to the caller.
     */
    public static float scale(float scale, float value) {
        if (scale <= 0) {
            scale = 1;
        }
        return value * scale + 0.5f;
    }

    /**
     * Uses the real display height minus the status bar height. For example, 2400 px minus 96 px
     * at density 3 gives 2304/3 + 0.5 = 768.5, returned as 768 dp. If the status bar lookup fails,
     * the full height is used.
     */
    public static float getScreenHeightDp(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(metrics);
        int pxHeight = metrics.heightPixels;
        try {
            int statusBarHeight = 0;
            int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight > 0) {
                pxHeight = pxHeight - statusBarHeight;
            }
        } catch (Throwable e) {
            //ignored
        }
        return pxToDp(context, pxHeight);
    }

    public static float getScreenWidthDp(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        // The result is truncated to int before widening back to float; for example, 1080 px at
        // density 2.75 gives 392.7 + 0.5 = 393.2, returned as 393.0.
        return (int) (context.getResources().getDisplayMetrics().widthPixels / scale + 0.5f);
    }

    public static int scaleToInt(float scale, float value) {
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (value / scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    public static float dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (dpValue * scale + 0.5f);
    }
}
