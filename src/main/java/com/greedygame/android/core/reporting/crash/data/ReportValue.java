package com.greedygame.android.core.reporting.crash.data;

/**
 * A value of a crash report field.
 */
public abstract class ReportValue {

    /**
     * The raw value as it goes into the report's JSON.
     */
    public abstract Object getValue();
}
