/*
 * Stand-in for jchmlib's ByteBufferHelper (com.status.myapplication.jchmlib, not served).
 * Working replacement.
 */
package com.status.myapplication.jchmlib;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ByteBufferHelper {

    private ByteBufferHelper() {
    }

    /** The bytes from the buffer's position up to a NUL byte or its limit, decoded; the position stays. */
    public static String peakAsString(ByteBuffer buffer, String encoding) {
        ByteBuffer view = buffer.duplicate();
        int end = view.position();
        while (end < view.limit() && view.get(end) != 0) {
            end++;
        }
        byte[] bytes = new byte[end - view.position()];
        view.get(bytes);
        return new String(bytes, Charset.forName(encoding));
    }
}
