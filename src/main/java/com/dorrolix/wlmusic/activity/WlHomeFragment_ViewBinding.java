/*
 * Binds WlHomeFragment's recycler view and swipe refresh layout from its root view by id, using
 * Butter Knife's required-view lookup, which fails when either view is missing. unbind clears both
 * fields and drops the target.
 */
package com.dorrolix.wlmusic.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class WlHomeFragment_ViewBinding implements Unbinder {
  private WlHomeFragment target;

  public WlHomeFragment_ViewBinding(WlHomeFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WlHomeFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
