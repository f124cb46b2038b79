/*
 * Stand-in for an obfuscated helper in the app's build (com.b.a.a.a.a.a.a_2, the desugar
 * runtime's ThrowableExtension under a shrunk name). Working replacement: prints the stack trace.
 */
package com.b.a.a.a.a.a;

public final class a_2 {

    private a_2() {
    }

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
