/*
 * Connects ReadRecordStep2Activity's annotated fields to views found by id under a root view,
 * failing if one is missing or of the wrong type. It also forwards debounced clicks on the pause
 * view to onPauseOnClick. unbind nulls those fields and the listener, and can run only once.
 */
package com.zaltadex.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hw.lrcviewlib.LrcView;
import com.zaltadex.R;

public class ReadRecordStep2Activity_ViewBinding implements Unbinder {
  private ReadRecordStep2Activity target;

  private View pauseButtonView;

  public ReadRecordStep2Activity_ViewBinding(ReadRecordStep2Activity target) {
    // The window's decor view serves as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ReadRecordStep2Activity_ViewBinding(final ReadRecordStep2Activity target, View source) {
    this.target = target;

    View view;
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mTextViewMusic = Utils.findRequiredViewAsType(source, R.id.tv_bg_music, "field 'mTextViewMusic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'mPauseButton'");
    target.mPauseButton = Utils.castView(view, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    pauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReadRecordStep2Activity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllBG = null;
    target.mLrcView = null;
    target.mTextViewMusic = null;
    target.mPauseButton = null;

    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
  }
}
