package com.greedygame.android.core.tracking;

import com.greedygame.android.utils.log.Logger;

/**
 * Records the trace of what the game asked of the SDK, one line a step.
 */
public final class Tracker {

    private Tracker() {
    }

    /**
     * Nothing is kept. Each line only goes to the logger under the "Tracker" tag.
     */
    public static void track(String line) {
        Logger.debug("Tracker", line);
    }
}
