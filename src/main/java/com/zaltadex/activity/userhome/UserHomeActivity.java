/*
 * Shows a user's profile page, which may be another user's or the signed-in user's own. It reads a
 * user id and name from the launching intent, binds header views, builds five tabbed content
 * fragments for that id, then asks UserNetController for the profile and fills in the counts,
 * avatar, banner, signature and labels in the success callback. Until that callback runs,
 * mUserInfo stays null, so click handlers that need profile data check it first. The header's
 * scroll position drives the title's visibility and color, and the touch-down point recorded in
 * dispatchTouchEvent places the menu popup. The two action buttons change meaning depending on
 * whether the viewed id equals the logged-in id.
 */
package com.zaltadex.activity.userhome;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.activity.article.fragment.ArticleFragment;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.activity.main.my.HeadImageActivity;
import com.zaltadex.activity.main.my.followfans.FollowFansActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.UserLabelInfo;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.net.FansNetController;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.AvatarImageView;
import com.zaltadex.view.flowlayout.FlowLayout;
import com.zaltadex.view.flowlayout.TagAdapter;
import com.zaltadex.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.kakrot.tiktok.adapter.TabAdapter;
import org.kakrot.tiktok.widget.TitleLayout;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener, UserNetController.UserNetListener, HomePopWindow.HomePopWindowListener {
    private static final String TAG = "UserHomeActivity";
    public static final String PARAM_USER_NAME = "PARAM_USER_NAME";
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    @BindView(R.id.tv_auth_button)
    public TextView tv_auth_button;
    @BindView(R.id.tv_follow_num)
    public TextView mTextViewFollowNum;
    @BindView(R.id.tv_fans_num)
    public TextView mTextViewFansNum;
    @BindView(R.id.tv_get_praise_num)
    public TextView mTextViewPraiseNum;
    @BindView(R.id.tv_introduce)
    public TextView mTextViewIntroduce;
    @BindView(R.id.iv_img_avatar)
    public AvatarImageView mImageViewPerson;
    @BindView(R.id.appbarlayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.id_flowlayout)
    public TagFlowLayout mFlowLayout;
    @BindView(R.id.tv_button1)
    public TextView mTextViewButton1;
    @BindView(R.id.tv_button2)
    public TextView mTextViewButton2;

    @BindView(R.id.tv_my_user_name)
    public TextView tv_my_user_name;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.banner)
    public ImageView mBanner;
    private TitleLayout titleLayout;
    private SlidingScaleTabLayout tabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    /**
     * Null until onGetUserInfoSuccess delivers a non-null profile. The avatar, banner, chat and
     * popup actions all guard on it.
     */
    private UserInfo mUserInfo;
    /**
     * Zero when the intent carries no id, since getIntExtra falls back to 0. That value is then
     * sent to the server and to every tab unchanged.
     */
    private int mUserId;
    private String mUserName;
    /**
     * Interpolates from the int 0 (fully transparent) to opaque black as the header collapses.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    /**
     * Entry point for other screens. The two extras it writes are the only inputs onCreate reads
     * from the intent.
     */
    public static void startActivity(Activity activity, String userName, int userId) {
        Intent intent = new Intent(activity, UserHomeActivity.class);
        intent.putExtra(PARAM_USER_NAME, userName);
        intent.putExtra(PARAM_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        StatusBarUtil.setLightMode(this);

        mUserId = getIntent().getIntExtra(PARAM_USER_ID, 0);
        mUserName = getIntent().getStringExtra(PARAM_USER_NAME);
        // Binding must follow setContentView so the annotated fields resolve against the inflated
        // layout. It must also come before initView, which dereferences several of those fields.
        ButterKnife.bind(this);
        // initView assigns tabLayout and titleLayout. initTab and the offset listener use them, so
        // this call must come first.
        initView();
        initTab();
        setAppbarLayoutPercent();
        // The request is sent last, once every view it updates exists. The result comes back to
        // this activity through onGetUserInfoSuccess or onGetUserInfoError.
        UserNetController.getInstance().excuteGetUserInfoById(mUserId, this);
    }


    private void setAppbarLayoutPercent() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset runs from 0 (fully expanded) down to minus the total scroll range, so
            // percent goes from 0 to 1. For a range of 400 and an offset of -360, percent is 0.9.
            float percent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            LogUtils.e(TAG, "setAppbarLayoutPercent() percent=" + percent);
            // The collapsed title appears only past 80 percent. At 0.9 from the example above it
            // becomes visible, while at exactly 0.8 it stays gone.
            if (percent > 0.8) {
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // At percent 0.9 the evaluator yields black with an alpha of about 229 out of 255. The
            // title text therefore fades in from invisible to solid black as the bar collapses.
            titleLayout.setTitleColor((Integer) evaluator.evaluate(percent, 0, Color.BLACK));

        });
    }

    public void initView() {
        findViewById(R.id.finish).setOnClickListener(this);
        // Without the permission the menu stays laid out but invisible, so the title bar keeps its
        // spacing and no click listener is attached.
        if (AppAcountCache.hasThePermission(4096)) {
            findViewById(R.id.menu).setVisibility(View.VISIBLE);
            findViewById(R.id.menu).setOnClickListener(this);
        } else {
            findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.rl_my_get_praise).setOnClickListener(this);
        findViewById(R.id.rl_my_follow).setOnClickListener(this);
        findViewById(R.id.rl_my_fans).setOnClickListener(this);
        mBanner.setOnClickListener(this);
        // Both fields must be assigned before initPersonInfo writes to titleLayout, and before
        // initTab and the offset listener use them.
        tabLayout = (SlidingScaleTabLayout) findViewById(R.id.uc_tablayout);
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);

        initPersonInfo();
        findViewById(R.id.tv_button1).setOnClickListener(this);
        findViewById(R.id.tv_button2).setOnClickListener(this);
        mTextViewButton2.setText("聊天");
        mImageViewPerson.setOnClickListener(this);
        mTextViewButton2.setOnClickListener(this);

        // On the user's own profile, button1 becomes an edit shortcut and chat is hidden.
        // Otherwise button1 starts with the unfollowed label until the profile response sets the
        // real follow state.
        if (mUserId == AppAcountCache.getLoginUserId()) {
            mTextViewButton1.setText("编辑资料");
            mTextViewButton2.setVisibility(View.GONE);
        } else {
            mTextViewButton2.setVisibility(View.VISIBLE);
            mTextViewButton2.setSelected(true);
            mTextViewButton1.setText("关注");
        }
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        //沉浸式
        View headView = findViewById(R.id.scrollView);
        StatusBarUtil.setTranslucentForImageView(this, 0, headView);
    }

    private void initTab() {
        mViewPager = findViewById(R.id.viewpager);
        // ViewPager keeps this many pages on each side of the current one. With five tabs no page
        // is ever more than four away, so every fragment stays alive once created.
        mViewPager.setOffscreenPageLimit(4);

        // The order must match the fragment order from getFragments, because the adapter pairs
        // titles and fragments by index.
        String[] mTitles = new String[]{"专辑", "作品", "文章", "说说", "喜欢"};
        mFragments = getFragments();
        mViewPager.setAdapter(new TabAdapter(this, getSupportFragmentManager(), mFragments, mTitles));
        tabLayout.setViewPager(mViewPager);
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The first four fragments share this one Bundle instance under the "userId" key.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", mUserId);
        UserHomeAlbumFragment userHomeAlbumFragment = new UserHomeAlbumFragment();
        userHomeAlbumFragment.setArguments(bundle);
        fragments.add(userHomeAlbumFragment);
        UserHomeProductFragment userHomeProductFragment = new UserHomeProductFragment();
        userHomeProductFragment.setArguments(bundle);
        fragments.add(userHomeProductFragment);


        UserHomeArticleFragment userArticleFragment = new UserHomeArticleFragment();
        userArticleFragment.setArguments(bundle);
        fragments.add(userArticleFragment);


        UserHomeTimeLineFragment userHomeTimeLineFragment = new UserHomeTimeLineFragment();
        userHomeTimeLineFragment.setArguments(bundle);
        fragments.add(userHomeTimeLineFragment);

        // The last tab uses ArticleFragment, which is given its owner under "id" plus a channel
        // code instead of "userId". It therefore gets its own Bundle.
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle articleBundle = new Bundle();
        articleBundle.putInt("PARAM_CHANNEL_CODE", 101);
        articleBundle.putInt("id",mUserId);
        articleFragment.setArguments(articleBundle);
        fragments.add(articleFragment);
        return fragments;
    }

    /**
     * Sets the placeholder state shown before the profile arrives: blank names, zero counts and a
     * hidden auth badge.
     */
    private void initPersonInfo() {
        titleLayout.setTitle("");
        tv_my_user_name.setText("");
        mTextViewFollowNum.setText("0");
        mTextViewFansNum.setText("0");
        mTextViewPraiseNum.setText("0");
        tv_auth_button.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button1:
                // Both network and login are required. On failure, checkNetEnableLogined has
                // already shown a toast or opened the login screen.
                if (!checkNetEnableLogined()) {
                    return;
                }
                if (mUserId == AppAcountCache.getLoginUserId()) { //编辑
                    ProxyActivityManager.getInstance().startActivity(this, MyselfInfoActivity.class);
                } else {
                    // 网络请求
                    if (PhoneManager.getInstance().checkNetworkEnable()) {
                        // v is button1 itself, so its selected flag serves as the follow state.
                        // The request asks for the flipped state, and the flag and label are
                        // updated right after the request is issued.
                        boolean selected = !v.isSelected();
                        FansNetController.getInstance().excuteFollowInfo(selected, AppAcountCache.getLoginUserId(), mUserId);
                        v.setSelected(selected);
                        if (selected) {
                            mTextViewButton1.setText("已关注");
                        } else {
                            mTextViewButton1.setText("关注");
                        }
                    } else {
                        ToastUtil.showNetError();
                    }
                }
                break;
            case R.id.tv_button2:
                if (!checkNetEnableLogined()) {
                    return;
                }
                // Without a loaded profile no chat opens, but the activity still finishes on the
                // next line.
                if (mUserInfo != null) {
                    MiChatActivity.startActivity(this, new MiChatInfo(mUserInfo.getUserName(), mUserInfo.getUserHeadImage(),
                            MiChatManager.getInstance().getMsgAccountByUserId("" + mUserInfo
                                    .getUserId()), mUserInfo.getUserSex() == 1 ? true : false));
                }
                finish();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.menu:
                // rawX and rawY hold the last touch-down screen position recorded by
                // dispatchTouchEvent, so the popup opens where the menu was tapped. The chosen
                // item comes back through onEditItemClick.
                HomePopWindow.getInstance().showPopWindow(33, v, (int) rawX, (int) rawY, this);
                break;
            case R.id.rl_my_get_praise:
                // Only logged-in users get this toast. It reads the count back from the text view,
                // so it shows "0" until the profile loads.
                if (AppAcountCache.getLoginIsLogined()) {
                    ToastUtil.show("TA获取" + mTextViewPraiseNum.getText() + "个点赞");
                }
                break;
            case R.id.rl_my_follow:

                // The second argument selects the list for the viewed user's id: 0 here for
                // follows, 1 below for fans.
                FollowFansActivity.startActivity(this, 0, mUserId);
                break;
            case R.id.rl_my_fans:
                FollowFansActivity.startActivity(this, 1, mUserId);
                break;
            // The avatar and the banner both open HeadImageActivity. The avatar passes the head
            // image with true, and the banner passes the background image with false.
            case R.id.iv_img_avatar:
                if (checkNetEnableLogined()) {
                    if (mUserInfo == null) {
                        ToastUtil.show("加载用户信息失败，请退出，重新进入");
                        return;
                    }
                    HeadImageActivity.startActivity(this, mUserInfo.getUserHeadImage(), mUserId, true);
                }
                break;
            case R.id.banner:
                if (checkNetEnableLogined()) {
                    if (mUserInfo == null) {
                        ToastUtil.show("加载用户信息失败，请退出，重新进入");
                        return;
                    }
                    HeadImageActivity.startActivity(this, mUserInfo.getUserHeadImageBg(), mUserId, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the network is up and a user is logged in. Otherwise it returns false
     * after a side effect: either a network-error toast, or LoginActivity started for a result
     * with request code 1.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Builds the five tab titles in the same order as initTab, each followed by its count. For
     * example, an album count of 3 appends "3" to the first title.
     */
    public String[] getNames(int album, int product, int articleNum, int introduceNum, int likeNum) {
        return new String[]{"专辑" + album, "作品" + product, "文章" + articleNum, "说说" + introduceNum, "喜欢" + likeNum};
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int userFollow) {
        if (userInfo != null) {
            this.mUserInfo = userInfo;
            mTextViewFollowNum.setText("" + mUserInfo.getUserFollowNum());
            mTextViewFansNum.setText("" + mUserInfo.getUserFansNum());
            mTextViewPraiseNum.setText("" + mUserInfo.getUserPraiseNum());
            LogUtils.e(TAG, "onGetUserInfoSuccess（） fansStatus=" + userFollow);
            mImageViewPerson.setImageUrlAddV(userInfo, CMAndroidViewUtil.getColor(R.color.red_light));
            if (mUserId != AppAcountCache.getLoginUserId()) {

                // The follow state comes from FansNetController's own lookup, not from the
                // userFollow argument, which is only logged above.
                boolean isSelected = FansNetController.getInstance().isFollowProductUserId(mUserId);
                mTextViewButton1.setSelected(isSelected);
                if (isSelected) {
                    mTextViewButton1.setText("已关注");
                } else {
                    mTextViewButton1.setText("关注");
                }
            }
            // A null or empty signature hides the intro line instead of showing it blank.
            if (!TextUtils.isEmpty(userInfo.getUserSign())) {
                mTextViewIntroduce.setText(userInfo.getUserSign());
                mTextViewIntroduce.setVisibility(View.VISIBLE);
            } else {
                mTextViewIntroduce.setVisibility(View.GONE);
            }
            // Without a background URL, the banner keeps whatever the layout already shows.
            if (!TextUtils.isEmpty(userInfo.getUserHeadImageBg())) {
                GlideUtils.load(UserHomeActivity.this, userInfo.getUserHeadImageBg(), mBanner);
            }
            tv_my_user_name.setText(mUserInfo.getUserName());
            titleLayout.setTitle(mUserInfo.getUserName());
            titleLayout.setTitle(mUserInfo.getUserName());
        }
        // This runs even for a null response. showUserLabels then returns early if no profile has
        // ever loaded, and otherwise redraws from the last stored profile.
        showUserLabels(mUserInfo);
    }

    /**
     * Builds up to two tags: one combining a gender icon with age text, and one holding the
     * location. The flow layout is shown only if at least one tag survives.
     */
    private void showUserLabels(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        List<UserLabelInfo> userLableInfoList = new ArrayList<>();
        UserLabelInfo labelInfo = new UserLabelInfo();
        // Any positive sex code other than 1 selects the second icon. A code of 0 or below leaves
        // the label without an icon.
        if (userInfo.getUserSex() > 0) {
            boolean isMale = userInfo.getUserSex() == 1;
            labelInfo.setLebelLeftIcon(isMale ? R.mipmap.person_user_male : R.mipmap.person_user_falmale);
        }

        if (userInfo.getUserMyBirthday() > 0) {
            labelInfo.setLebelName((CMStringFormat.getBirthdayAge(userInfo.getUserMyBirthday()) + "岁"));
        }
        // The combined label is kept only if it got an icon or age text. For example, sex 2 with
        // no birthday yields an icon-only label, while sex 0 with birthday 0 drops it.
        if (!TextUtils.isEmpty(labelInfo.getLebelName()) || labelInfo.getLebelLeftIcon() > 0) {
            userLableInfoList.add(labelInfo);
        }
        if (!TextUtils.isEmpty(userInfo.getUserLocation())) {
            userLableInfoList.add(new UserLabelInfo(userInfo.getUserLocation()));
        }

        // With no labels at all, the flow layout is hidden rather than left empty.
        if (userLableInfoList.size() == 0) {
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout.setAdapter(new TagAdapter<UserLabelInfo>(userLableInfoList) {
                @Override
                public View getView(FlowLayout parent, int position, UserLabelInfo o) {
                    // The view is inflated with attachToRoot false so that TagFlowLayout can add
                    // it itself.
                    TextView tv = (TextView) LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.word_text_view, mFlowLayout, false);
                    tv.setText(o.getLebelName());
                    if (o.getLebelLeftIcon() > 0) {
                        // Only labels with a positive icon id get a left drawable, so the location
                        // label keeps plain text.
                        CMAndroidViewUtil.setTextViewLeftDrawable(tv, o.getLebelLeftIcon());
                    }
                    return tv;
                }
            });
        }

    }

    @Override
    public void onGetUserInfoError(String message) {
        // Only shows the message. The placeholders from initPersonInfo stay, and mUserInfo remains
        // null.
        ToastUtil.show(message);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down updates the stored position, so it marks where the current gesture
        // started. The event is always passed on so normal handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onEditItemClick(View popView, int popType, int action, String showName, int listViewPostion) {
        if (mUserInfo== null){
            ToastUtil.show("加载中，请稍后");
            return;
        }
        if (TextUtils.isEmpty(mUserInfo.getUserPhone())) {
            ToastUtil.show("号码为空");
            return;
        }
        if (action == HomePopData.ACTION_PHONE_TO_CALL) {
            PhoneManager.getInstance().callDial(mUserInfo.getUserPhone());
        } else if (action == HomePopData.ACTION_PHONE_TO_COPY) {
            DiscoClipboardManager.getInstance().copyText(mUserInfo.getUserPhone());
        } else if (action == HomePopData.ACTION_PHONE_TO_SEND_SMS) {
            PhoneManager.getInstance().sendSms(mUserInfo.getUserPhone());
        } else if (action == HomePopData.ACTION_PHONE_TO_SAVE_CONTACT) {
            PhoneManager.getInstance().saveToContact(mUserInfo.getUserPhone(), mUserInfo.getUserName(), mUserInfo.getUserGroup());
        } else if (action == HomePopData.ACTION_USER_PRODUCT_NEED_REVIEW) {

        }

    }

}
