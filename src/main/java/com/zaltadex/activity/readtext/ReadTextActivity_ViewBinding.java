/*
 * Connects ReadTextActivity to its layout. The constructor looks up each required view under a
 * root view and stores seven of them in the activity's fields. It also wires five click handlers
 * through debouncing listeners that forward to the activity's methods. It keeps its own references
 * to the clicked views so unbind can detach those listeners. unbind then clears the activity's
 * fields and may be called only once.
 */
package com.zaltadex.activity.readtext;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltadex.R;
import com.zaltadex.view.MusicButton;

public class ReadTextActivity_ViewBinding implements Unbinder {
  private ReadTextActivity target;

  private View readListView;
  private View praiseView;
  private View commentView;
  private View shareView;
  private View playView;

  /**
   * Searches under the window's decor view, so the activity's content view must already be set
   * when this is built.
   */
  public ReadTextActivity_ViewBinding(ReadTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReadTextActivity_ViewBinding(final ReadTextActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field or method in that error.
    target.mTextViewTTSName = Utils.findRequiredViewAsType(source, R.id.button_tts_name, "field 'mTextViewTTSName'", TextView.class);
    target.mTextViewStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTextViewStart'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler; castView checks the type of the view
    // findRequiredView found.
    view = Utils.findRequiredView(source, R.id.tv_read_list, "field 'mTextViewReadList' and method 'onReadListOnClick'");
    target.mTextViewReadList = Utils.castView(view, R.id.tv_read_list, "field 'mTextViewReadList'", TextView.class);
    readListView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // calls onReadListOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadListOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_praise, "field 'mTextViewPraise' and method 'onPraiseOnClick'");
    target.mTextViewPraise = Utils.castView(view, R.id.tv_praise, "field 'mTextViewPraise'", TextView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPraiseOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'mTextViewComment' and method 'onCommentOnClick'");
    target.mTextViewComment = Utils.castView(view, R.id.tv_comment, "field 'mTextViewComment'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentOnClick(p0);
      }
    });
    target.mMusicButton = Utils.findRequiredViewAsType(source, R.id.tts_role_logo, "field 'mMusicButton'", MusicButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", ProgressBar.class);
    // Share and play have click handlers but no activity field, so only the references kept here
    // reach them.
    view = Utils.findRequiredView(source, R.id.tv_share2, "method 'onShareOnClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logo, "method 'onOnPlayClick'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnPlayClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReadTextActivity target = this.target;
    // A second unbind fails here before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTTSName = null;
    target.mTextViewStart = null;
    target.mTextViewReadList = null;
    target.mTextViewPraise = null;
    target.mTextViewComment = null;
    target.mMusicButton = null;
    target.mProgressBar = null;

    // Listeners are removed through the kept references, since not every clicked view has an
    // activity field to reach it by.
    readListView.setOnClickListener(null);
    readListView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    playView.setOnClickListener(null);
    playView = null;
  }
}
