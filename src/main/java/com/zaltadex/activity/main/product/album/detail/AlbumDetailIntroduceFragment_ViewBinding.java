/*
 * Copies six views from an album introduction layout into an AlbumDetailIntroduceFragment's fields
 * and sends taps on the follow text to the fragment's onFollowClick through a debouncing listener.
 * unbind reverses both steps: it nulls the fields and detaches that listener, and because it
 * clears the target first, a second call throws.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class AlbumDetailIntroduceFragment_ViewBinding implements Unbinder {
  private AlbumDetailIntroduceFragment target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was set on.
   */
  private View viewFollow;

  public AlbumDetailIntroduceFragment_ViewBinding(final AlbumDetailIntroduceFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTextViewIntroduce = Utils.findRequiredViewAsType(source, R.id.album_introduce_content, "field 'mTextViewIntroduce'", TextView.class);
    target.mTextViewPerson = Utils.findRequiredViewAsType(source, R.id.person_introduce_content, "field 'mTextViewPerson'", TextView.class);
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mHeadImageView'", ImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_person_fans_num, "field 'mTextViewFansNum'", TextView.class);
    // The follow view is looked up once as a plain View, so the same object can be cast for the
    // field and kept for the listener; a missing id fails here with a message naming both the
    // field and onFollowClick.
    view = Utils.findRequiredView(source, R.id.tv_follow_me, "field 'mTextViewFollow' and method 'onFollowClick'");
    target.mTextViewFollow = Utils.castView(view, R.id.tv_follow_me, "field 'mTextViewFollow'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailIntroduceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewIntroduce = null;
    target.mTextViewPerson = null;
    target.mHeadImageView = null;
    target.mTextViewName = null;
    target.mTextViewFansNum = null;
    target.mTextViewFollow = null;

    viewFollow.setOnClickListener(null);
    viewFollow = null;
  }
}
