/*
 * Stand-in for an obfuscated image loader in the app's build (com.c.a, shaped like a shrunk
 * Picasso): p is the memory policy. Working replacement: NO_CACHE makes the load skip Glide's
 * memory cache.
 */
package com.c.a;

public enum p {
    NO_CACHE
}
