/*
 * Connects UserHomeActivity's annotated view fields to the views in its layout, and later releases
 * them. The constructor looks up each id in the source view, which defaults to the window's decor
 * view, and casts it to the field's type. A missing or mistyped view fails at bind time. unbind
 * clears the same fields and may run only once.
 */
package com.zaltadex.activity.userhome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zaltadex.R;
import com.zaltadex.view.AvatarImageView;
import com.zaltadex.view.flowlayout.TagFlowLayout;

public class UserHomeActivity_ViewBinding implements Unbinder {
    /**
     * Set only between binding and unbind, and null afterwards. That null is how a repeated unbind
     * is detected.
     */
    private UserHomeActivity target;

    public UserHomeActivity_ViewBinding(UserHomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserHomeActivity_ViewBinding(UserHomeActivity target, View source) {
        this.target = target;

        // Each lookup names its field in the message, so a failure points to the id that is absent
        // from the layout or has the wrong type.
        target.tv_auth_button = Utils.findRequiredViewAsType(source, R.id.tv_auth_button, "field 'tv_auth_button'", TextView.class);
        target.mTextViewFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'", TextView.class);
        target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTextViewFansNum'", TextView.class);
        target.mTextViewPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'", TextView.class);
        target.mTextViewIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTextViewIntroduce'", TextView.class);
        target.mImageViewPerson = Utils.findRequiredViewAsType(source, R.id.iv_img_avatar, "field 'mImageViewPerson'", AvatarImageView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
        target.mTextViewButton1 = Utils.findRequiredViewAsType(source, R.id.tv_button1, "field 'mTextViewButton1'", TextView.class);
        target.mTextViewButton2 = Utils.findRequiredViewAsType(source, R.id.tv_button2, "field 'mTextViewButton2'", TextView.class);
        target.tv_my_user_name = Utils.findRequiredViewAsType(source, R.id.tv_my_user_name, "field 'tv_my_user_name'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call to unbind hits the check above and throws.
        this.target = null;

        // Nulling every bound field drops the activity's view references. The order matches the
        // constructor but does not affect the result.
        target.tv_auth_button = null;
        target.mTextViewFollowNum = null;
        target.mTextViewFansNum = null;
        target.mTextViewPraiseNum = null;
        target.mTextViewIntroduce = null;
        target.mImageViewPerson = null;
        target.appBarLayout = null;
        target.mFlowLayout = null;
        target.mTextViewButton1 = null;
        target.mTextViewButton2 = null;
        target.tv_my_user_name = null;
        target.tvTitle = null;
        target.mBanner = null;
    }
}
