/*
 * Attaches the reading-record screen's view fields by finding each required view ID under a root
 * view and casting it to the field's type, and clears those fields again on unbind. The
 * one-argument constructor uses the activity window's decor view as that root, and unbind may run
 * only once per binding.
 */
package com.zaltadex.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cpacm.FloatingMusicMenu;
import com.hw.lrcviewlib.LrcView;
import com.zaltadex.R;

public class ReadRecordStep1Activity_ViewBinding implements Unbinder {
  private ReadRecordStep1Activity target;

  /**
   * Needs the activity's content to be inflated already, since every lookup below is required and
   * searches the decor view.
   */
  public ReadRecordStep1Activity_ViewBinding(ReadRecordStep1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup names its field in the message string so a missing or wrongly typed view can be
   * traced to the field it was meant for.
   */
  public ReadRecordStep1Activity_ViewBinding(ReadRecordStep1Activity target, View source) {
    this.target = target;

    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    target.mButtonStart = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButtonStart'", FloatingMusicMenu.class);
    target.mButtonStartText = Utils.findRequiredViewAsType(source, R.id.button_start_text, "field 'mButtonStartText'", TextView.class);
    target.mButtonLeftReRecord = Utils.findRequiredViewAsType(source, R.id.button_left_rerecord, "field 'mButtonLeftReRecord'", TextView.class);
    target.mButtonFinish = Utils.findRequiredViewAsType(source, R.id.button_finish, "field 'mButtonFinish'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewMusic = Utils.findRequiredViewAsType(source, R.id.tv_bg_music, "field 'mTextViewMusic'", TextView.class);
    target.mTextViewVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'mTextViewVolume'", TextView.class);
    target.mProgressBarLoadingMusic = Utils.findRequiredViewAsType(source, R.id.progress_loading_music, "field 'mProgressBarLoadingMusic'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ReadRecordStep1Activity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops this binding's references to the views so they are not held
    // after unbind.
    target.mLrcView = null;
    target.mAllBG = null;
    target.mButtonStart = null;
    target.mButtonStartText = null;
    target.mButtonLeftReRecord = null;
    target.mButtonFinish = null;
    target.mTextViewBack = null;
    target.mTextViewMusic = null;
    target.mTextViewVolume = null;
    target.mProgressBarLoadingMusic = null;
  }
}
