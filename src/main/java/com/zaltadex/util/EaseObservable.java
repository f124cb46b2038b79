package com.zaltadex.util;

import java.util.Observable;

/**
 * An Observable whose notifyObservers always reaches the observers: it marks itself changed first.
 */
public class EaseObservable extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
