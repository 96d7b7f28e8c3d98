/*
 * Holds a signal as a string. fromLong and fromString pick the subtype, a null string gives null,
 * and longValue parses the string only for the long subtype, returning 0 otherwise.
 */
package com.greedygame.android.core.reporting.signal;

public class SignalValue {
    String value;

    SignalValue() {
    }

    @Override
    public String toString() {
        return value;
    }

    public static SignalValue fromLong(long signal) {
        return new LongSignalValue(signal);
    }

    public static SignalValue fromString(String signal) {
        return signal == null ? null : new StringSignalValue(signal);
    }

    long longValue() {
        return this instanceof LongSignalValue ? Long.parseLong(value) :  0;
    }
}
