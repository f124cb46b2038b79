/*
 * Stand-in for AndroidVideoCache (com.danikula.videocache), not served by any registry.
 * Part of the working replacement.
 * Told how much of a url's cached copy is there.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
