package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime that Android's build tools link into an app: only the member the app
 * calls. The JVM has the Java 7 Throwable API, so it hands on to it.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
