/*
 * Binds the seekBar_read view of an AgentWebViewActivity into its mProgressBar field, looking it
 * up in the window's decor view when no source view is given. unbind clears that field and the
 * stored target, and a second unbind throws IllegalStateException.
 */
package com.zaltadex.webview.agentwebX5;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.warkiz.widget.IndicatorSeekBar;
import com.zaltadex.R;

public class AgentWebViewActivity_ViewBinding implements Unbinder {
  private AgentWebViewActivity target;

  public AgentWebViewActivity_ViewBinding(AgentWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgentWebViewActivity_ViewBinding(AgentWebViewActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar_read, "field 'mProgressBar'", IndicatorSeekBar.class);
  }

  @Override
  public void unbind() {
    AgentWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
