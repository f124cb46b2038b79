/*
 * Binds the activity's three ButterKnife-annotated views and clears them again on unbind. Each
 * lookup is required, so a layout missing one of these ids fails during binding instead of leaving
 * a null field.
 */
package com.zaltadex.activity.main.chat.timeline.playvideo;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bytedance.tiktok.view.ControllerView;
import com.bytedance.tiktok.view.LikeView;
import com.zaltadex.R;

public class PlayVideoGsyActivity_ViewBinding implements Unbinder {
  private PlayVideoGsyActivity target;

  public PlayVideoGsyActivity_ViewBinding(PlayVideoGsyActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PlayVideoGsyActivity_ViewBinding(PlayVideoGsyActivity target, View source) {
    this.target = target;

    target.likeView = Utils.findRequiredViewAsType(source, R.id.likeview, "field 'likeView'", LikeView.class);
    target.controllerView = Utils.findRequiredViewAsType(source, R.id.controller, "field 'controllerView'", ControllerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PlayVideoGsyActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.likeView = null;
    target.controllerView = null;
    target.mProgressBar = null;
  }
}
