/*
 * Finds recycler_view under the given root and stores it in PickWDFragment.mRecyclerView; unbind
 * clears it again. unbind works only once: a second call throws IllegalStateException because
 * target is already null.
 */
package com.zaltadex.activity.pickfile.wd;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class PickWDFragment_ViewBinding implements Unbinder {
  private PickWDFragment target;

  public PickWDFragment_ViewBinding(PickWDFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PickWDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
