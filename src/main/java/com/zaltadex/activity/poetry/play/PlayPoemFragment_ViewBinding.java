/*
 * Connects the poem player's views to the fields of PlayPoemFragment and routes the pause and back
 * clicks to its methods. The constructor looks up each view by id in the source view, casting as
 * needed, and keeps the two clicked views so their listeners can be removed later. unbind() clears
 * the target's fields and those listeners, and it throws if called a second time.
 */
package com.zaltadex.activity.poetry.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.warkiz.widget.IndicatorSeekBar;
import com.zaltadex.R;
import com.zaltadex.view.AvatarImageView;

import me.wcy.lrcview.LrcView;

/**
 * Binds the poem page's views into the fragment and wires the pause and back clicks; unbind()
 * undoes both and may run only once.
 */
public class PlayPoemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private PlayPoemFragment target;

  /**
   * Kept only so that unbind() can remove the listener it set.
   */
  private View viewPause;

  private View viewGoBack;

  public PlayPoemFragment_ViewBinding(final PlayPoemFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an IllegalStateException naming the quoted field when the id is
    // missing from the source layout.
    target.mAllBG = Utils.findRequiredViewAsType(source, R.id.tv_all_bg, "field 'mAllBG'", ImageView.class);
    target.mAllView = Utils.findRequiredView(source, R.id.rl_all, "field 'mAllView'");
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.au_lrcView, "field 'mLrcView'", LrcView.class);
    // The pause view both fills mPauseButton and carries the click listener, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'mPauseButton' and method 'onPauseOnClick'");
    target.mPauseButton = Utils.castView(view, R.id.iv_pause, "field 'mPauseButton'", ImageView.class);
    viewPause = view;
    // The debouncing listener filters quick repeat clicks before onPauseOnClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPauseOnClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", IndicatorSeekBar.class);
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_img_avatar, "field 'mHeadImageView'", AvatarImageView.class);
    target.mTextViewRecommends = Utils.findRequiredViewAsType(source, R.id.tv_rerecommends, "field 'mTextViewRecommends'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow_me, "field 'mTextViewFollow'", TextView.class);
    target.mTextViewPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mTextViewPraise'", TextView.class);
    target.mTextViewComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTextViewComment'", TextView.class);
    target.mTextViewCommentBottom = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentBottom'", TextView.class);
    target.mImageViewShareToWX = Utils.findRequiredViewAsType(source, R.id.iv_share_icon, "field 'mImageViewShareToWX'", ImageView.class);
    // The back area is bound only for its click; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.rl_go_back, "method 'onBackClick'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlayPoemFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so no later call can reach the fragment through this binding.
    this.target = null;

    target.mAllBG = null;
    target.mAllView = null;
    target.mLrcView = null;
    target.mPauseButton = null;
    target.mProgressBar = null;
    target.mHeadImageView = null;
    target.mTextViewRecommends = null;
    target.mTextViewName = null;
    target.mTextViewFollow = null;
    target.mTextViewPraise = null;
    target.mTextViewComment = null;
    target.mTextViewCommentBottom = null;
    target.mImageViewShareToWX = null;

    // Removing the listeners releases the anonymous listeners' hold on the fragment.
    viewPause.setOnClickListener(null);
    viewPause = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
