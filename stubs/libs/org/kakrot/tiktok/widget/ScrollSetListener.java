/*
 * Stand-in for the profile-page demo widgets (org.kakrot.tiktok), not published anywhere.
 * Working replacement. Told when a ScaleScrollView scrolls.
 */
package org.kakrot.tiktok.widget;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public interface ScrollSetListener extends NestedScrollView.OnScrollChangeListener {
    /** The view at index becomes the current one. */
    void onSerCurrentView(View currentView, int index);
}
