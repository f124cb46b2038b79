package com.zaltadex.app.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A screen that runs inside a NormalActivity instead of having a manifest entry of its own.
 * ProxyActivityManager starts NormalActivity with the screen's class name; NormalActivity creates
 * the screen, hands it its lifecycle calls and serves the window calls below.
 */
public class BaseProxyActivity {
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final String AUDIO_SERVICE = Context.AUDIO_SERVICE;
    public String TAG = getClass().getSimpleName();
    public Dialog mProgressDialog;
    private NormalActivity mActivity;

    void attach(NormalActivity activity) {
        mActivity = activity;
    }

    /** The hosting activity: the Context, window and fragment manager of this screen. */
    public NormalActivity getActivity() {
        return mActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onResume() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setContentView(int layoutResID) {
        mActivity.setContentView(layoutResID);
    }

    public <T extends View> T findViewById(int id) {
        return mActivity.findViewById(id);
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void setResult(int resultCode) {
        mActivity.setResult(resultCode);
    }

    public void setResult(int resultCode, Intent data) {
        mActivity.setResult(resultCode, data);
    }

    public boolean isFinishing() {
        return mActivity.isFinishing();
    }

    public void finish() {
        mActivity.finish();
    }
}
