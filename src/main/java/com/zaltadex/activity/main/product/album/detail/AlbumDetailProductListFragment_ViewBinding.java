/*
 * Puts the RecyclerView from the product list layout into AlbumDetailProductListFragment's
 * mRecyclerView, failing if the id is absent, and nulls it again on unbind, which throws if called
 * twice.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class AlbumDetailProductListFragment_ViewBinding implements Unbinder {
  private AlbumDetailProductListFragment target;

  public AlbumDetailProductListFragment_ViewBinding(AlbumDetailProductListFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumDetailProductListFragment target = this.target;
    // A null target marks bindings already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
