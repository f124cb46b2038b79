/*
 * initView reads the AlbumInfo from the arguments and fills the texts and head image from it. It
 * sets the follow button from FansNetController's answer, or hides it on the user's own album,
 * then asks the server for the author's user info. When that info arrives, the fans count is
 * shown, and a visible follow button takes the server's fansStatus. A follow click flips the
 * button, sends the change and moves the count by one. mFansNum is shared between the click
 * handler and the server reply.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.net.FansNetController;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.util.glide.GlideUtils;

import butterknife.BindView;

/**
 * An album's introduction and its author (PARAM_ALBUM_INFO): name, head image, introduction, fans
 * count from the server, and a follow button for a logged-in user who is not the author.
 */
public class AlbumDetailIntroduceFragment extends BaseFragment implements UserNetController.UserNetListener {
    public static final String PARAM_ALBUM_INFO = "PARAM_ALBUM_INFO";

    @BindView(R.id.album_introduce_content)
    public TextView mTextViewIntroduce;
    @BindView(R.id.person_introduce_content)
    public TextView mTextViewPerson;
    @BindView(R.id.iv_head_image)
    public ImageView mHeadImageView;
    @BindView(R.id.tv_person_name)
    public TextView mTextViewName;
    @BindView(R.id.tv_person_fans_num)
    public TextView mTextViewFansNum;
    @BindView(R.id.tv_follow_me)
    public TextView mTextViewFollow;

    /**
     * Null when the arguments lack the album. onFollowClick checks for this.
     */
    private AlbumInfo mAlbumInfo;
    /**
     * Last known fans count. The server reply sets it, and each follow click moves it by one.
     */
    private int mFansNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_detail_introduce;
    }

    @Override
    public void initView(View mainView) {
        mAlbumInfo = getArguments() == null ? null : (AlbumInfo) getArguments().getParcelable(PARAM_ALBUM_INFO);
        if (mAlbumInfo == null) {
            // Without an album every view stays blank and no request is sent.
            return;
        }
        mTextViewIntroduce.setText(mAlbumInfo.getAlbumIntroduce());
        mTextViewName.setText(mAlbumInfo.getUserName());
        mTextViewPerson.setText(mAlbumInfo.getUserIntroduce());
        GlideUtils.loadRound(getActivity(), mAlbumInfo.getUserHeadImage(), mHeadImageView);
        // On the logged-in user's own album there is no follow button at all.
        if (mAlbumInfo.getAlbumUserId() == AppAcountCache.getLoginUserId()) {
            mTextViewFollow.setVisibility(View.GONE);
        } else {
            // FansNetController gives its answer right away, and it holds until the server reply
            // below replaces it.
            showFollow(FansNetController.getInstance().isFollowProductUserId(mAlbumInfo.getAlbumUserId()));
        }
        // This fragment is the listener, so the result arrives in onGetUserInfoSuccess or
        // onGetUserInfoError.
        UserNetController.getInstance().excuteGetUserInfoById(mAlbumInfo.getAlbumUserId(), this);
    }

    private void showFollow(boolean isFollow) {
        mTextViewFollow.setSelected(isFollow);
        mTextViewFollow.setText(isFollow ? "已关注" : "关注");
    }

    /**
     * Does nothing until an album is loaded. A user who is not logged in is sent to login instead
     * of toggling.
     */
    public void onFollowClick(View view) {
        if (mAlbumInfo == null) {
            return;
        }
        if (!AppAcountCache.getLoginIsLogined()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // The new state is the opposite of the button's selected state, so that state is what
        // counts as "following" here.
        boolean isFollow = !mTextViewFollow.isSelected();
        FansNetController.getInstance().excuteFollowInfo(isFollow, AppAcountCache.getLoginUserId(), mAlbumInfo.getAlbumUserId());
        // The button and the count change at once, without waiting for the request's result.
        showFollow(isFollow);
        // Clamped at 0: 5 becomes 6 on follow and back to 5 on unfollow, while an unfollow at 0
        // stays 0.
        mFansNum = Math.max(0, mFansNum + (isFollow ? 1 : -1));
        mTextViewFansNum.setText(mFansNum + "粉丝");
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int fansStatus) {
        // Skips the update when no user came back or the fans view is not there.
        if (userInfo == null || mTextViewFansNum == null) {
            return;
        }
        mFansNum = userInfo.getUserFansNum();
        mTextViewFansNum.setText(mFansNum + "粉丝");
        // A hidden button (the author's own album) stays hidden. fansStatus 1 counts as following.
        if (mTextViewFollow.getVisibility() == View.VISIBLE) {
            showFollow(fansStatus == 1);
        }
    }

    /**
     * A failed request leaves the count and the follow state as they were.
     */
    @Override
    public void onGetUserInfoError(String msg) {
    }
}
