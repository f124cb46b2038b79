/*
 * Looks up fifteen views under a given root view and stores them in MainMyFragment's fields, then
 * sets the same fields to null on unbind. Each lookup is a required one, so a missing id or a view
 * of the wrong type throws while the binding is built. The constructor therefore has to run after
 * the fragment's layout is inflated. Each binding can be unbound once.
 */
package com.zaltadex.activity.main.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltadex.R;
import com.zaltadex.view.AvatarImageView;
import com.zaltadex.view.flowlayout.TagFlowLayout;

import org.kakrot.tiktok.widget.ScaleScrollView;

public class MainMyFragment_ViewBinding implements Unbinder {
    private MainMyFragment target;

    /**
     * Only this two-argument constructor exists, so the caller must pass the inflated root view as
     * source.
     */
    public MainMyFragment_ViewBinding(MainMyFragment target, View source) {
        this.target = target;

        target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", ImageView.class);
        // tab1 and the two tv_main_app fields are bound as plain View with no type check, so any
        // widget under those ids is accepted.
        target.tab1 = Utils.findRequiredView(source, R.id.tab1, "field 'tab1'");
        target.tv_my_user_name = Utils.findRequiredViewAsType(source, R.id.tv_my_user_name, "field 'tv_my_user_name'", TextView.class);
        target.tv_auth_button = Utils.findRequiredViewAsType(source, R.id.tv_auth_button, "field 'tv_auth_button'", TextView.class);
        // From here on, field names differ from ids; for example, mTextViewFollowNum reads
        // R.id.tv_follow_num. The quoted string names the field in the error text.
        target.mTextViewFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'", TextView.class);
        target.mTextViewFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTextViewFansNum'", TextView.class);
        target.mTextViewPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'", TextView.class);
        target.mTextViewIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTextViewIntroduce'", TextView.class);
        target.mImageViewPerson = Utils.findRequiredViewAsType(source, R.id.iv_img_avatar, "field 'mImageViewPerson'", AvatarImageView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ImageView.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScaleScrollView.class);
        target.tv_main_app_23 = Utils.findRequiredView(source, R.id.tv_main_app_23, "field 'tv_main_app_23'");
        target.tv_main_app_24 = Utils.findRequiredView(source, R.id.tv_main_app_24, "field 'tv_main_app_24'");
    }

    @Override
    public void unbind() {
        MainMyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes any later unbind hit the check above.
        this.target = null;

        // After these assignments the fragment no longer holds any of the bound views.
        target.finish = null;
        target.tab1 = null;
        target.tv_my_user_name = null;
        target.tv_auth_button = null;
        target.mTextViewFollowNum = null;
        target.mTextViewFansNum = null;
        target.mTextViewPraiseNum = null;
        target.mTextViewIntroduce = null;
        target.mImageViewPerson = null;
        target.mBanner = null;
        target.mFlowLayout = null;
        target.mRecyclerView = null;
        target.scrollView = null;
        target.tv_main_app_23 = null;
        target.tv_main_app_24 = null;
    }
}
