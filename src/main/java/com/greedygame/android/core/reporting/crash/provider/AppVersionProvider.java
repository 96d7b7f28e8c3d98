/*
 * Supplies the app's version name and version code to a crash report, reading the package info
 * anew on every getValue call, and owns the empty-string value that the other providers here also
 * return.
 */
package com.greedygame.android.core.reporting.crash.provider;

import android.content.pm.PackageInfo;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.NumberValue;
import com.greedygame.android.core.reporting.crash.data.ReportValue;
import com.greedygame.android.core.reporting.crash.data.StringValue;
import com.greedygame.android.core.reporting.crash.info.PackageInfoProvider;

final class AppVersionProvider extends ReportFieldProvider {
    /**
     * One shared empty-string value stands for any field with no data; other providers reuse this
     * instance rather than building their own.
     */
    static final ReportValue EMPTY_VALUE = new StringValue("");
    
    private final PackageInfoProvider packageInfoProvider;
    
    AppVersionProvider(PackageInfoProvider packageInfoProvider) {
        super(ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE);
        this.packageInfoProvider = packageInfoProvider;
    }

    @Override
    ReportValue getValue(ReportField field) {
        final PackageInfo packageInfo = this.packageInfoProvider.getPackageInfo();

        // With no package info, both fields fall back to EMPTY_VALUE, so the version code is then
        // reported as an empty string, not as a number.
        if (packageInfo != null) {
            switch (field) {
                case APP_VERSION_NAME:
                    return new StringValue(packageInfo.versionName);
                case APP_VERSION_CODE:
                    return new NumberValue(packageInfo.versionCode);
                default:
                    break;
            }
        }
        return EMPTY_VALUE;
    }
}
