/*
 * A signal value holding a long as its decimal string, so 42L is stored as "42".
 */
package com.greedygame.android.core.reporting.signal;

public class LongSignalValue extends SignalValue {
    public LongSignalValue(long signal) {
        value = Long.toString(signal);
    }
}
