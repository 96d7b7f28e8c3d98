/*
 * A crash report value holding a Number, returned unchanged for the report's JSON, null included.
 */
package com.greedygame.android.core.reporting.crash.data;

public class NumberValue extends ReportValue {
    private final Number value;

    public NumberValue(Number value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
