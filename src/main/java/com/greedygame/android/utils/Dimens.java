package com.greedygame.android.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts layout sizes to pixels.
 */
public final class Dimens {

    private Dimens() {
    }

    /**
     * A size given for a screen of density baseDensity, in pixels of this device; without a context
     * the system's display density is used.
     */
    public static float toPixels(Context context, float value, float baseDensity) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        // For example, 100 at base density 1 on a density-2 device gives 200 px. baseDensity must
        // not be 0.
        return value * resources.getDisplayMetrics().density / baseDensity;
    }
}
