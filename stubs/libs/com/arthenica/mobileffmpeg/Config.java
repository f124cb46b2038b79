/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), not served by any registry.
 * Plain stand-in: names the ffmpeg build package, and there is none here.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static String getPackageName() {
        return "none";
    }
}
