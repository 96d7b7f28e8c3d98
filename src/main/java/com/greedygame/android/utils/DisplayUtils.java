package com.greedygame.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size of the game's activity in pixels, and dp to pixel conversion.
 */
public final class DisplayUtils {

    /**
     * Zero until init runs. They are only a snapshot and change only when init is called again.
     */
    public static int screenWidth;
    public static int screenHeight;

    private DisplayUtils() {
    }

    /**
     * Reads the screen size from the activity, so a rotated screen gives the new size.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static float dpToPx(Context context, int dp) {
        // 50 dp at density 2 gives 100 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
