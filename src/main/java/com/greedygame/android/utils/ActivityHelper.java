/*
 * Keeps the latest registered activity in a static weak reference, so getActivity returns null
 * before any registration or once that activity has been collected.
 */
package com.greedygame.android.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the game's current activity without keeping it alive.
 */
public final class ActivityHelper {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityHelper() {
    }

    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return current.get();
    }
}
