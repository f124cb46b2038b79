/*
 * Stand-in for the runtime class that Android's desugar tool injects (not a Maven artifact).
 * Working replacement: the JVM has try-with-resources and printStackTrace itself.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
