/*
 * Builds the report map for one uncaught exception by running a fixed list of field providers in
 * array order and copying every field each one offers into a single CrashParamMap.
 */
package com.greedygame.android.core.reporting.crash.provider;

import android.content.Context;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.info.PackageInfoProvider;
import com.greedygame.android.core.reporting.crash.model.CrashParamMap;

/**
 * Collects every provider's fields for one uncaught exception.
 */
public final class CrashReport {

    private CrashReport() {
    }

    /**
     * The crash is fatal and tagged with the name of the thread it ended.
     */
    public static CrashParamMap collect(Context context, Thread thread, Throwable throwable) {
        // Providers are created fresh for each crash. The thread's name goes to the device-info
        // provider and the throwable to the stack-trace provider. The campaign-session provider
        // reads the named preferences file with a null third argument.
        ReportFieldProvider[] providers = {
                new AppVersionProvider(new PackageInfoProvider(context)),
                new CampaignSessionProvider(context, "GreedyGamePrefsFile", null),
                new DeviceInfoProvider(context, false, thread.getName()),
                new GameIdProvider(context),
                new StackTraceProvider(throwable),
                new TimestampProvider()};
        CrashParamMap params = new CrashParamMap();
        // Each provider's getFields decides which keys it adds, and getValue is asked once for
        // each of those fields.
        for (ReportFieldProvider provider : providers) {
            for (ReportField field : provider.getFields()) {
                params.put(field, provider.getValue(field));
            }
        }
        return params;
    }
}
