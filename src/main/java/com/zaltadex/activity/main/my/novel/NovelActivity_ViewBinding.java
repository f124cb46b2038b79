/*
 * Finds the tab layout and the view pager by id under a root view and stores them in the
 * activity's fields; unbind clears them again.
 */
package com.zaltadex.activity.main.my.novel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;

public class NovelActivity_ViewBinding implements Unbinder {
  private NovelActivity target;

  public NovelActivity_ViewBinding(NovelActivity target) {
    // Uses the window's decor view as the root, so both views must already be in the content set
    // by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public NovelActivity_ViewBinding(NovelActivity target, View source) {
    this.target = target;

    target.mSlidingScaleTabLayout = Utils.findRequiredViewAsType(source, R.id.uc_tablayout, "field 'mSlidingScaleTabLayout'", SlidingScaleTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.uc_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NovelActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingScaleTabLayout = null;
    target.mViewPager = null;
  }
}
