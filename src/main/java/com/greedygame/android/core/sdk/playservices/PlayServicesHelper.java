package com.greedygame.android.core.sdk.playservices;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether Google Play services, which AdMob needs, are installed on the device.
 */
public final class PlayServicesHelper {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private PlayServicesHelper() {
    }

    /**
     * Only the package's presence is checked. Flags 0 asks for no extra details, so its version is
     * not compared. Any exception other than not-found reaches the caller.
     */
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
