/*
 * Stand-in for AndroidVideoCache (com.danikula.videocache), not served by any registry.
 * Part of the working replacement: names the cache file of a url.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
