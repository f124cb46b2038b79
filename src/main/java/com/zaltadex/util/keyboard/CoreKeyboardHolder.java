/*
 * Builder for CoreKeyboardState: chained setters store an Activity and a KeyboardStateCallback,
 * and build() passes both, null if never set, to a new state object; construction is
 * package-private.
 */
package com.zaltadex.util.keyboard;

import android.app.Activity;

public class CoreKeyboardHolder {

    private Activity mActivity;
    private KeyboardStateCallback mCallback;

    CoreKeyboardHolder() {
    }

    public CoreKeyboardHolder setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public CoreKeyboardHolder setKeyboardStateCallback(KeyboardStateCallback callback) {
        mCallback = callback;
        return this;
    }

    public CoreKeyboardState build() {
        return new CoreKeyboardState(mActivity, mCallback);
    }


}
