package com.greedygame.android.core.helper.sdk;

/**
 * Tells whether a partner's SDK is on the game's classpath, by looking up one of its classes.
 */
public final class SdkChecker {

    private SdkChecker() {
    }

    public static boolean isAdMobAvailable() {
        return hasClass("com.google.android.gms.ads.AdLoader");
    }

    public static boolean isFacebookAvailable() {
        return hasClass("com.facebook.ads.NativeAd");
    }

    public static boolean isMoPubAvailable() {
        return hasClass("com.mopub.nativeads.MoPubNative");
    }

    private static boolean hasClass(String name) {
        try {
            // false keeps the partner class's static initialiser from running; a LinkageError
            // means the class is there but cannot be linked, which counts as absent.
            Class.forName(name, false, SdkChecker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
