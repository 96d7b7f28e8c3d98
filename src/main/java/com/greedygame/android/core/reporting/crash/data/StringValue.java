/*
 * A crash report value holding a String, returned unchanged for the report's JSON, null included.
 */
package com.greedygame.android.core.reporting.crash.data;

public class StringValue extends ReportValue {
    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
