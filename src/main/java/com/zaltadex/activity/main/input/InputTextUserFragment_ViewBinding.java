/*
 * Wires InputTextUserFragment.mRecyclerView to the recycler_view view of the given source; unbind
 * nulls that field and the target.
 */
package com.zaltadex.activity.main.input;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class InputTextUserFragment_ViewBinding implements Unbinder {
  private InputTextUserFragment target;

  public InputTextUserFragment_ViewBinding(InputTextUserFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InputTextUserFragment target = this.target;
    // The target is null after a first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
