/*
 * Holds a string signal, so longValue on it always returns 0.
 */
package com.greedygame.android.core.reporting.signal;

public class StringSignalValue extends SignalValue {
    public StringSignalValue(String signal) {
        value = signal;
    }
}
