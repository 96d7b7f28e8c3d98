package com.greedygame.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Small helpers for the SDK's views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Makes the view ready to be shown.
     */
    public static void prepare(View view) {
        // Only visibility is changed. Layout and parent stay as they were.
        view.setVisibility(View.VISIBLE);
    }
}
