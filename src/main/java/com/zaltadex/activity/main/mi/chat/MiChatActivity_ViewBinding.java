/*
 * Binds MiChatActivity's views and back-button click from its layout in the Butter Knife style.
 * The constructor looks up the message list, title and emoticon keyboard by id, writes them into
 * the activity's fields, then hooks the back button to onImage1Click. unbind reverses all of it
 * and may run only once.
 */
package com.zaltadex.activity.main.mi.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;

public class MiChatActivity_ViewBinding implements Unbinder {
  private MiChatActivity target;

  private View backView;

  public MiChatActivity_ViewBinding(MiChatActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when binding.
    this(target, target.getWindow().getDecorView());
  }

  public MiChatActivity_ViewBinding(final MiChatActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.jmui_title, "field 'mTVTitle'", TextView.class);
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoard.class);
    // Kept in a field so unbind can detach the listener; the debouncing listener ignores rapid
    // repeat clicks.
    backView = Utils.findRequiredView(source, R.id.jmui_back_btn, "method 'onImage1Click'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImage1Click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MiChatActivity target = this.target;
    // The first unbind clears target, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTVTitle = null;
    target.ekBar = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
