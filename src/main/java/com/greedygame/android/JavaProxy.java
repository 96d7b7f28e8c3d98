package com.greedygame.android;

/**
 * The bridge into the game engine's native code; present only when the engine's library is loaded.
 */
public final class JavaProxy {

    private JavaProxy() {
    }

    /**
     * Calling this when the engine's library is not loaded throws UnsatisfiedLinkError.
     */
    public static native void onError(String reason);
}
