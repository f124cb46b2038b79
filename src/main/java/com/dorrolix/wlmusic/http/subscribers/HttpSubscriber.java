package com.dorrolix.wlmusic.http.subscribers;

import android.app.Activity;
import android.content.Context;

import com.dorrolix.wlmusic.http.serviceapi.RadioApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a radio service answer to its listener, unless the screen that asked is finishing by then.
 * A refusal of the service keeps its code; any other failure is code -1.
 */
public class HttpSubscriber<T> implements Observer<T> {
    private final SubscriberOnListener<T> mListener;
    private final Context mContext;

    public HttpSubscriber(SubscriberOnListener<T> listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    private boolean isGone() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        if (!isGone()) {
            mListener.onSucceed(data);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isGone()) {
            mListener.onError(e instanceof RadioApi.RadioException ? ((RadioApi.RadioException) e).code : -1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }
}
