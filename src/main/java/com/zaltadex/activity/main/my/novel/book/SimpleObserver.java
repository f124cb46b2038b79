package com.zaltadex.activity.main.my.novel.book;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for the shelf's one-shot tasks: subclasses take onNext and onError; subscribing and
 * completion need nothing.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
