package com.zaltadex.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens. Subclasses set their content view in onCreate; processLogic runs
 * once that has finished, so it can look up the views. The last touch-down position is kept in
 * rawX/rawY for popups placed where the user pressed. Screens that set themselves as a view's click
 * listener override onClick.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public String TAG = getClass().getSimpleName();
    public Dialog mProgressDialog;
    public float rawX = 0f;
    public float rawY = 0f;

    public void processLogic(Bundle savedInstanceState) {
    }

    /** Screens that set themselves as a view's click listener handle the click here. */
    @Override
    public void onClick(View v) {
    }

    /** Whether the screen may be closed by a swipe from its edge; screens that draw or crop say no. */
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        processLogic(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing would leak the window of this activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
