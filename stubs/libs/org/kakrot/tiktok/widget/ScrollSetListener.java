/*
 * Stand-in for the profile-page demo widgets (org.kakrot.tiktok), not published anywhere.
 * Working replacement. Told when a ScaleScrollView scrolls.
 */
package org.kakrot.tiktok.widget;

import androidx.core.widget.NestedScrollView;

public interface ScrollSetListener extends NestedScrollView.OnScrollChangeListener {
}
