/*
 * Stamps a crash report with the wall-clock time in milliseconds since the Unix epoch.
 */
package com.greedygame.android.core.reporting.crash.provider;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.NumberValue;
import com.greedygame.android.core.reporting.crash.data.ReportValue;

/**
 * Provider class for timestamp of crash report
 */
final class TimestampProvider extends ReportFieldProvider {

    TimestampProvider() {
        super(ReportField.CRASH_TIMESTAMP);
    }

    @Override
    ReportValue getValue(ReportField field){
        switch (field){
            case CRASH_TIMESTAMP:
                // The clock is read when the value is requested, not when the provider is built.
                long time = System.currentTimeMillis();
                return new NumberValue(time);
            default:
                // Any other field yields the shared empty string value.
                return AppVersionProvider.EMPTY_VALUE;

        }


    }

}
