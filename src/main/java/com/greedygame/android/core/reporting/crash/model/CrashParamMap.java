package com.greedygame.android.core.reporting.crash.model;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.ReportValue;

import java.util.HashMap;

/**
 * The fields of one crash report with their values.
 */
public class CrashParamMap extends HashMap<ReportField, ReportValue> {
}
