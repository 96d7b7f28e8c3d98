/*
 * Turns the throwable captured at construction into the text of the STACK_TRACE field, printing it
 * again each time getValue is called.
 */
package com.greedygame.android.core.reporting.crash.provider;

import android.text.TextUtils;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.ReportValue;
import com.greedygame.android.core.reporting.crash.data.StringValue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

final class StackTraceProvider extends ReportFieldProvider {

    private Throwable throwable;

    StackTraceProvider(Throwable throwable) {
        super(ReportField.STACK_TRACE);
        this.throwable = throwable;

    }

    @Override
    ReportValue getValue(ReportField field) {
        // The requested field is ignored, since this provider supplies only STACK_TRACE.
        return new StringValue(getStackTrace(throwable));
    }


    /**
     * Turn a throwable into a string showing the stacktrace
     *
     * @param throwable Throwable to read from
     */
    private String getStackTrace(Throwable throwable) {
        String stackTrace;
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace prints the throwable and its whole cause chain.
        throwable.printStackTrace(printWriter);
        // The printed text is taken from the underlying StringWriter, and the PrintWriter is
        // closed afterwards.
        stackTrace = writer.toString();
        printWriter.close();
        // When printing produced no text, the localized message is used instead, so the field can
        // still carry something readable.
        if (TextUtils.isEmpty(stackTrace)) {
            stackTrace = throwable.getLocalizedMessage();
        }
        return stackTrace;
    }

}
