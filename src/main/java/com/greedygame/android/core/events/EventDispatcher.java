package com.greedygame.android.core.events;

import com.greedygame.android.core.tracking.Tracker;

/**
 * Puts the SDK's named events on its trace.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static void dispatch(String event) {
        // The event goes on the trace as "Event: <name>".
        Tracker.track("Event: " + event);
    }
}
