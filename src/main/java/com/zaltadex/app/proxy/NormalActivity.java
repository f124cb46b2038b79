/*
 * Hosts a screen object. onCreate creates the class named in the intent through its no-argument
 * constructor, attaches itself, and then forwards onCreate, onResume, onActivityResult and
 * onDestroy to it.
 */
package com.zaltadex.app.proxy;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltadex.util.LogUtils;

/**
 * The one manifest activity that hosts every BaseProxyActivity screen. The screen class comes
 * from the intent that ProxyActivityManager built; its lifecycle follows this activity's.
 */
public class NormalActivity extends AppCompatActivity {
    private static final String TAG = "NormalActivity";
    private BaseProxyActivity mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra(ProxyActivityManager.EXTRA_PROXY_CLASS);
        try {
            // Any failure lands in the catch: a missing class name, a class without an accessible
            // no-argument constructor, or one that is not a BaseProxyActivity. The activity then
            // finishes with mProxy null, which the later callbacks check.
            mProxy = (BaseProxyActivity) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "no proxy screen " + className + ": " + e);
            finish();
            return;
        }
        // attach comes first so that getActivity, setContentView and findViewById work inside the
        // screen's onCreate.
        mProxy.attach(this);
        mProxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProxy != null) mProxy.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mProxy != null) mProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The screen's teardown runs before the activity's own.
        if (mProxy != null) mProxy.onDestroy();
        super.onDestroy();
    }
}
