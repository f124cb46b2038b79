package com.zaltadex.webview.agentwebX5;

/**
 * A view that shows how far a page has loaded.
 */
public interface ProgressSpec {
    /** Back to nothing loaded. */
    void reset();

    /** newProgress from 0 to 100. */
    void setProgress(int newProgress);
}
