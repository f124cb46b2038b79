package com.dorrolix.wlmusic.http.subscribers;

/**
 * The answer of a radio service call, on the main thread.
 */
public interface SubscriberOnListener<T> {
    void onSucceed(T data);

    void onError(int code, String msg);
}
