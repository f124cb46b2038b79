/*
 * Receives the outcome of a video page parse: an error message or the extracted video URL.
 */
package com.zaltadex.activity.main.my.video;

public interface VideoPageParseCallback {
    void error(String msg);
    void success(String videoUrl);
}
