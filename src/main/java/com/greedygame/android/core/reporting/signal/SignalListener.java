/*
 * Declares how an event signal is sent with extra parameters, and how keyed values are stored for
 * later signals to read.
 */
package com.greedygame.android.core.reporting.signal;

import com.greedygame.android.core.network.RequestTypes;

public interface SignalListener {
    boolean send(RequestTypes.EventName eventName, ReportParam... params);

    void setValue(SignalManager.SignalKey signalKey, SignalValue value);
}
