/*
 * A crash report value holding a Boolean, returned unchanged for the report's JSON, null included.
 */
package com.greedygame.android.core.reporting.crash.data;

public class BooleanValue extends ReportValue {
    private final Boolean value;

    public BooleanValue(Boolean value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
