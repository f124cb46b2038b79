/*
 * Assigns the activity's tab layout and pager fields from a root view, and sets them back to null
 * on unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.zaltadex.activity.main.weixin;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;

public class WeixinSpeechActivity_ViewBinding implements Unbinder {
  private WeixinSpeechActivity target;

  public WeixinSpeechActivity_ViewBinding(WeixinSpeechActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WeixinSpeechActivity_ViewBinding(WeixinSpeechActivity target, View source) {
    this.target = target;

    // Looks up each view by id and casts it to the field's type, using the quoted field name in
    // any error.
    target.mSlidingScaleTabLayout = Utils.findRequiredViewAsType(source, R.id.uc_tablayout, "field 'mSlidingScaleTabLayout'", SlidingScaleTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.uc_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    WeixinSpeechActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingScaleTabLayout = null;
    target.mViewPager = null;
  }
}
