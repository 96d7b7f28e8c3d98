package com.greedygame.android.core.reporting.signal;

/**
 * One key and value added to a signal's body.
 */
public class ReportParam {
    private final String key;
    private final SignalValue value;

    /**
     * Neither key nor value is checked for null, and both are fixed for the param's life.
     */
    public ReportParam(String key, SignalValue value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public SignalValue getValue() {
        return value;
    }
}
