/*
 * Binds the send-result screen's views into the activity's fields with ButterKnife; the
 * one-argument constructor searches the window's decor view. The title, back and result texts must
 * be in the layout or binding throws, while a missing ad container just leaves that field null.
 * unbind sets every field it filled back to null.
 */
package com.zaltadex.activity.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;

public class RecordSendResultActivity_ViewBinding implements Unbinder {
  private RecordSendResultActivity target;

  public RecordSendResultActivity_ViewBinding(RecordSendResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordSendResultActivity_ViewBinding(RecordSendResultActivity target, View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTextViewBack'", TextView.class);
    target.mTextViewResult = Utils.findRequiredViewAsType(source, R.id.tv_send_result, "field 'mTextViewResult'", TextView.class);
    target.adcontainer = Utils.findOptionalViewAsType(source, R.id.adcontainer, "field 'adcontainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RecordSendResultActivity target = this.target;
    // A second unbind throws here instead of passing quietly, because the target was cleared by
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mTextViewBack = null;
    target.mTextViewResult = null;
    target.adcontainer = null;
  }
}
