package com.zaltadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltadex.util.EaseObservable;

import java.util.Observable;

/**
 * Passes the broadcasts it is registered for (see the manifest) to the screens observing it; each
 * observer gets the Intent.
 */
public class SpeechReceiver extends BroadcastReceiver {

    public static final Observable observable = new EaseObservable();

    @Override
    public void onReceive(Context context, Intent intent) {
        observable.notifyObservers(intent);
    }
}
