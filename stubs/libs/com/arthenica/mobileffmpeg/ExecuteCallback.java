/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), not served by any registry.
 * Part of the plain stand-in.
 * returnCode 0 means the command succeeded.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
