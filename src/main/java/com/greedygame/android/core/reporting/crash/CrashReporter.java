package com.greedygame.android.core.reporting.crash;

import android.content.Context;

import com.greedygame.android.core.reporting.crash.provider.CrashReport;

/**
 * Reports uncaught exceptions whose stack trace passes through the SDK, then hands every uncaught
 * exception on to the handler that was in place before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String SDK_PACKAGE = "com.greedygame.android";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter(Context context) {
        this.context = context;
        // The previous handler is read before this one is installed so it can be chained; a second
        // reporter would chain to the first.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (isFromSdk(throwable)) {
                String errorInfo = CrashJsonConverter.toJson(CrashReport.collect(context, thread, throwable)).toString();
                context.startService(CrashReporterService.createIntent(context).putExtra("error_info", errorInfo));
            }
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * True when a frame of the throwable or of one of its causes is in the SDK's code.
     */
    private static boolean isFromSdk(Throwable throwable) {
        // Causes are walked too, so a game exception that wraps an SDK one is reported.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith(SDK_PACKAGE)) {
                    return true;
                }
            }
        }
        return false;
    }
}
