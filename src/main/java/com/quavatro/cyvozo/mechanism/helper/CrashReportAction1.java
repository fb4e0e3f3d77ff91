/*
 * Rx error callback that sends a Throwable to CrashReport as a caught exception, wrapped in
 * InkeCustomException so the report carries this instance's message with the original throwable as
 * its cause.
 */
package com.quavatro.cyvozo.mechanism.helper;

import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;

public class CrashReportAction1 implements Action1 {
    private final String message;
    private final boolean reportOnCrash;

    public CrashReportAction1(String message) {
        this(message, true);
    }

    public CrashReportAction1(String message, boolean reportOnCrash) {
        this.message = message;
        this.reportOnCrash = reportOnCrash;
    }

    public void call(Object o) {
        // The argument must be a Throwable; any other type fails here with ClassCastException.
        this.report((Throwable) o);
    }

    public void report(Throwable t) {
        CrashReport.postCatchedException(new CrashReportAction1.InkeCustomException(this.message, t));
    }

    static class InkeCustomException extends RuntimeException {
        public InkeCustomException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }
}
