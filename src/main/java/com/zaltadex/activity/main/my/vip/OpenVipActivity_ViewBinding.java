/*
 * ButterKnife binding for OpenVipActivity. ButterKnife.bind(this) in the activity's onCreate
 * constructs it, and the constructor looks up each view id in the source view and writes it into
 * the activity's matching public field. unbind reverses this by nulling the same twelve fields and
 * clearing its own target reference.
 */
package com.zaltadex.activity.main.my.vip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;
import com.zaltadex.view.AvatarImageView;

public class OpenVipActivity_ViewBinding implements Unbinder {
  private OpenVipActivity target;

  /**
   * Uses the window's decor view as the search root, so it only works after setContentView has
   * inflated the layout.
   */
  public OpenVipActivity_ViewBinding(OpenVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenVipActivity_ViewBinding(OpenVipActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing, and the typed form
    // also throws when the view is of another class. The field description string goes into that
    // error message.
    target.mImageViewPerson = Utils.findRequiredViewAsType(source, R.id.iv_img_avatar, "field 'mImageViewPerson'", AvatarImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'mTextViewAbout'", TextView.class);
    target.mTextViewOpenVip = Utils.findRequiredViewAsType(source, R.id.tv_open_vip, "field 'mTextViewOpenVip'", TextView.class);
    target.mTextViewButtonOK = Utils.findRequiredViewAsType(source, R.id.tv_button_ok, "field 'mTextViewButtonOK'", TextView.class);
    // These rows are bound as plain View because the activity only calls setSelected, isSelected
    // and setOnClickListener on them.
    target.mRelativeLayout0 = Utils.findRequiredView(source, R.id.layout_item_0, "field 'mRelativeLayout0'");
    target.mRelativeLayout1 = Utils.findRequiredView(source, R.id.layout_item_1, "field 'mRelativeLayout1'");
    target.mRelativeLayout2 = Utils.findRequiredView(source, R.id.layout_item_2, "field 'mRelativeLayout2'");
    target.mRelativeLayout3 = Utils.findRequiredView(source, R.id.layout_item_3, "field 'mRelativeLayout3'");
    target.mRelativeLayout4 = Utils.findRequiredView(source, R.id.layout_item_4, "field 'mRelativeLayout4'");
    target.mLinearLayout1 = Utils.findRequiredView(source, R.id.layout_pay_wx, "field 'mLinearLayout1'");
    target.mLinearLayout2 = Utils.findRequiredView(source, R.id.layout_pay_ali, "field 'mLinearLayout2'");
  }

  @Override
  public void unbind() {
    OpenVipActivity target = this.target;
    // A second unbind throws instead of silently succeeding, because the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPerson = null;
    target.mTextViewName = null;
    target.mTextViewAbout = null;
    target.mTextViewOpenVip = null;
    target.mTextViewButtonOK = null;
    target.mRelativeLayout0 = null;
    target.mRelativeLayout1 = null;
    target.mRelativeLayout2 = null;
    target.mRelativeLayout3 = null;
    target.mRelativeLayout4 = null;
    target.mLinearLayout1 = null;
    target.mLinearLayout2 = null;
  }
}
