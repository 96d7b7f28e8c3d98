package com.greedygame.android.core.reporting.crash.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the host app's package info.
 */
public class PackageInfoProvider {
    private final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the package manager does not know the app.
     */
    public PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks for no extra data; callers must handle the null returned for an unknown
            // package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
