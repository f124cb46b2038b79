/*
 * Shows the signed-in user's own profile page: counters, signature, avatar, banner, tags, sixteen
 * shortcut buttons and a product list loaded page by page below them. onLazyLoad fills the header
 * from AppAcountCache, then asks UserNetController for fresh data, which onGetUserInfoSuccess
 * writes over it; MyHomeDataEvent later triggers a refetch or a reset. getProductInfoList shares
 * mCurrentPageIndex and mIsLoadingProduct with onScrollChange, which requests the next page at the
 * scroll bottom. Most clicks pass checkNetEnableLogined first. initView must run first, since it
 * sets up the title layout, listeners, adapter and event bus registration the rest relies on.
 */
package com.zaltadex.activity.main.my;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.activity.history.HistoryActivity;
import com.zaltadex.activity.main.chat.timeline.ProductMultipleQuickAdapter;
import com.zaltadex.activity.main.chat.timeline.TimeLineActivity;
import com.zaltadex.activity.main.my.followfans.FollowFansActivity;
import com.zaltadex.activity.main.my.mp3totext.Mp3ToTextListActivity;
import com.zaltadex.activity.main.my.novel.NovelActivity;
import com.zaltadex.activity.main.my.texttomp3.TextToMp3ListActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.websits.WebSitesActivity;
import com.zaltadex.activity.poetry.play.PlayPoemActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.UserLabelInfo;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.view.AvatarImageView;
import com.zaltadex.view.flowlayout.FlowLayout;
import com.zaltadex.view.flowlayout.TagAdapter;
import com.zaltadex.view.flowlayout.TagFlowLayout;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.kakrot.tiktok.widget.ScaleScrollView;
import org.kakrot.tiktok.widget.ScrollSetListener;
import org.kakrot.tiktok.widget.TitleLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMyFragment extends BaseFragment implements View.OnClickListener
        , NestedScrollView.OnScrollChangeListener
        , UserNetController.UserNetListener, ScrollSetListener {
    //  页面当前加载页
    private int mCurrentPageIndex = new Random().nextInt(1000);
    /**
     * True from the moment a product request is queued until either callback runs; onScrollChange
     * checks it so reaching the bottom again during a request starts no second one.
     */
    private boolean mIsLoadingProduct;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.iv_img_avatar)
    public AvatarImageView mImageViewPerson;
    @BindView(R.id.tv_fans_num)
    public TextView mTextViewFansNum;
    @BindView(R.id.tv_follow_num)
    public TextView mTextViewFollowNum;
    @BindView(R.id.tv_get_praise_num)
    public TextView mTextViewPraiseNum;
    @BindView(R.id.tv_auth_button)
    public TextView tv_auth_button;
    @BindView(R.id.tv_introduce)
    public TextView mTextViewIntroduce;
    @BindView(R.id.id_flowlayout)
    public TagFlowLayout mFlowLayout;
    @BindView(R.id.banner)
    public ImageView mBanner;
    @BindView(R.id.finish)
    public ImageView finish;

    @BindView(R.id.tv_my_user_name)
    public TextView tv_my_user_name;

    @BindView(R.id.tv_main_app_23)
    public View tv_main_app_23;
    @BindView(R.id.tv_main_app_24)
    public View tv_main_app_24;

    @BindView(R.id.scrollView)
    public ScaleScrollView scrollView;
    @BindView(R.id.tab1)
    public View tab1;

    /**
     * Title bar over the scroll content; onScrollChange fades it, and the user name is written
     * into it by onLazyLoad, onGetUserInfoSuccess and initPersonInfo.
     */
    private TitleLayout titleLayout;
    private View statusView;//状态栏占位视图
    /**
     * Interpolates the title text color from 0, fully transparent, to opaque white by the fade
     * fraction computed in onScrollChange.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Solid background given to both the status bar spacer and the title once the scroll passes
     * the title offset.
     */
    private int colorPrimary = CMAndroidViewUtil.getColor(R.color.app_blue_dark);

    private ProductMultipleQuickAdapter mQuickAdapter;
    /**
     * Sent as productType in every product request; nothing in this class changes it.
     */
    private int mChannelCode = 105;
    /**
     * Latest server user info, stored only when onGetUserInfoSuccess accepts a non-null reply
     * while the activity is still alive.
     */
    private UserInfo mUserInfo;

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_my;
    }

    @Override
    public void initView(View rootView) {
        statusView = rootView.findViewById(R.id.statusView);
        // Sizes the spacer to the status bar height so the title sits below the system bar while
        // the layout is allowed to extend full screen behind it.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()));
        statusView.setLayoutParams(params);
        // Starts transparent; onScrollChange paints it with colorPrimary once the title offset is
        // passed.
        statusView.setBackgroundColor(Color.TRANSPARENT);
        statusView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        mBanner.setOnClickListener(this);
        scrollView.setTargetView(mBanner);
        scrollView.setOnScrollChangeListener(this);

        titleLayout = rootView.findViewById(R.id.title_layout);
        mImageViewPerson.setOnClickListener(this);
        mTextViewIntroduce.setOnClickListener(this);
        rootView.findViewById(R.id.banner).setOnClickListener(this);
        rootView.findViewById(R.id.iv_img_avatar).setOnClickListener(this);
        finish.setImageResource(R.drawable.ic_navigate_before_set_24dp);
        rootView.findViewById(R.id.finish).setOnClickListener(this);
        rootView.findViewById(R.id.menu).setOnClickListener(this);
        rootView.findViewById(R.id.tv_auth_button).setOnClickListener(this);
        rootView.findViewById(R.id.tv_button1).setOnClickListener(this);
        rootView.findViewById(R.id.tv_button2).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_get_praise).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_follow).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_fans).setOnClickListener(this);

        // The sixteen shortcut buttons, four rows of four, all route to onClick below.
        rootView.findViewById(R.id.tv_main_app_11).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_12).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_13).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_14).setOnClickListener(this);

        rootView.findViewById(R.id.tv_main_app_21).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_22).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_23).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_24).setOnClickListener(this);

        rootView.findViewById(R.id.tv_main_app_31).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_32).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_33).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_34).setOnClickListener(this);

        rootView.findViewById(R.id.tv_main_app_41).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_42).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_43).setOnClickListener(this);
        rootView.findViewById(R.id.tv_main_app_44).setOnClickListener(this);


        // Every tag, including the "+标签" placeholder from showUserLabels, opens the own-profile
        // editor after the network and login check; returning true marks the click as handled
        // either way.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (!checkNetEnableLogined()) {
                    return true;
                }
                ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                return true;
            }
        });
        // Starts with an empty list; the first product reply with data replaces it through
        // setNewData and later replies append.
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        List<ProductUserInfo> productList = new ArrayList<>();
        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(), productList);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the dislike icon inside a row reacts; it drops the row from the adapter's
                // local list, with no request sent.
                if (view != null && view.getId() == R.id.iv_listitem_dislike) {
                    mQuickAdapter.remove(position);
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped product is handed to PlayPoemActivity.
                ProductUserInfo productInfo = mQuickAdapter.getItem(position);
                PlayPoemActivity.startActivity(getActivity(), productInfo);
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productInfo = mQuickAdapter.getItem(position);
                String loingPhone = AppAcountCache.getLoginPhone();
                if (productInfo != null) {
                    boolean isAppManager = AppAcountCache.isAppManager();
                }
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);

        // Guarded because EventBus throws if the same subscriber registers twice, which a repeated
        // initView on the same fragment would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSerCurrentView(View currentView, int index) {

    }

    /**
     * Every click first passes checkNetEnableLogined, so with no network or no login nothing below
     * runs; when signed out the login screen opens instead.
     */
    @Override
    public void onClick(View v) {
        if (!checkNetEnableLogined()) return;
        switch (v.getId()) {
            case R.id.banner:
                // The banner and avatar open the same HeadImageActivity with the cached background
                // or head URL; the last flag is false for the banner and true for the avatar.
                HeadImageActivity.startActivity(getActivity(), AppAcountCache.getLoginHeadBgUrl(), AppAcountCache.getLoginUserId(), false);
                break;
            case R.id.iv_img_avatar:
                HeadImageActivity.startActivity(getActivity(), AppAcountCache.getLoginHeadUrl(), AppAcountCache.getLoginUserId(), true);
                break;

            case R.id.tv_button1:
                ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                break;
            case R.id.finish:
                ProxyActivityManager.getInstance().startActivity(getActivity(), TTSActivity.class);
                break;
            case R.id.menu:
                ProxyActivityManager.getInstance().startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.tv_auth_button:
                OpenVipActivity.startActivity(getActivity());
                break;
            case R.id.rl_my_get_praise:
                // Uses the cached praise count from AppAcountCache, not the value from mUserInfo
                // shown in the header.
                ToastUtil.show("你共获取" + AppAcountCache.getLoginUserPraiseNum() + "个点赞");
                break;
            case R.id.rl_my_follow:
                // FollowFansActivity gets 0 from the follow row and 1 from the fans row, both for
                // the signed-in user's id.
                FollowFansActivity.startActivity(getActivity(), 0, AppAcountCache.getLoginUserId());
                break;
            case R.id.rl_my_fans:
                FollowFansActivity.startActivity(getActivity(), 1, AppAcountCache.getLoginUserId());
                break;


            case R.id.tv_main_app_11:
                // WebSitesActivity takes a title and a type number, 2 here and 8 for
                // tv_main_app_21; MobclickAgent records each tap under the "HomeFragment_Top"
                // event with a per-button label.
                WebSitesActivity.startActivity(getActivity(), "头条新闻",2);
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "NewsActivity");
                break;
            case R.id.tv_main_app_12:
                ProxyActivityManager.getInstance().startActivity(getActivity(), TextToMp3ListActivity.class);
                break;
            case R.id.tv_main_app_13:
                ProxyActivityManager.getInstance().startActivity(getActivity(), Mp3ToTextListActivity.class);
                break;
            case R.id.tv_main_app_14:
                AgentWebViewHelper.startWebViewForFanyi(getActivity(), "");
                break;


            case R.id.tv_main_app_21:
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "WEB_SITE_TYPE_FOREIGN");
                WebSitesActivity.startActivity(getActivity(), "外语学习", 8);
                break;
            case R.id.tv_main_app_22:
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "TimeLineActivity");
                ProxyActivityManager.getInstance().startActivity(getActivity(), TimeLineActivity.class);
                break;
            case R.id.tv_main_app_23:
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "NovelActivity");
                NovelActivity.startActivity(getActivity());
                break;
            case R.id.tv_main_app_24:
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "BASE_URL_HANYU_MAIN_SERCH");
                AgentWebViewActivity.startActivity(getActivity(), "https://reader.example//hanyuSearch");
                break;

            case R.id.tv_main_app_31:
                // The eight history buttons of rows three and four pass 0 to 7 in reading order,
                // from tv_main_app_31 through tv_main_app_44.
                HistoryActivity.startActivity(getActivity(), 0);
                break;
            case R.id.tv_main_app_32:
                HistoryActivity.startActivity(getActivity(), 1);
                break;
            case R.id.tv_main_app_33:
                HistoryActivity.startActivity(getActivity(), 2);
                break;
            case R.id.tv_main_app_34:
                HistoryActivity.startActivity(getActivity(), 3);
                break;

            case R.id.tv_main_app_41:
                HistoryActivity.startActivity(getActivity(), 4);
                break;
            case R.id.tv_main_app_42:
                HistoryActivity.startActivity(getActivity(), 5);
                break;
            case R.id.tv_main_app_43:
                HistoryActivity.startActivity(getActivity(), 6);
                break;
            case R.id.tv_main_app_44:
                HistoryActivity.startActivity(getActivity(), 7);
                break;
        }
    }

    /**
     * 懒加载
     */
    @Override
    public void onLazyLoad() {
        // Does nothing when signed out. Otherwise it fills the header from cached values at once,
        // asks the server for fresh user info, loads the current product page and, for a non-VIP
        // user with ads on, offers the VIP screen in a confirm dialog.
        if (AppAcountCache.getLoginIsLogined()) {
            String loginUserSign = AppAcountCache.getLoginUserSign();
            // An empty or missing cached signature gets the editing prompt instead.
            if (!TextUtils.isEmpty(loginUserSign)) {
                mTextViewIntroduce.setText(loginUserSign);
            } else {
                mTextViewIntroduce.setText("编辑简介，让更多人认识你吧");
            }
            mImageViewPerson.setImageUrlAddV(AppAcountCache.getLoginHeadUrl(), false, 0);

            String userHeadImageBg = AppAcountCache.getLoginHeadBgUrl();
            // Falls back to a fixed banner image when no background URL is cached.
            if (!TextUtils.isEmpty(userHeadImageBg)) {
                GlideUtils.load(getContext(), userHeadImageBg, mBanner);
            } else
                GlideUtils.load(getContext(), "http://images.example/my_banner_bg.jpg", mBanner);

            tv_my_user_name.setText(AppAcountCache.getLoginUserName());
            titleLayout.setTitle(AppAcountCache.getLoginUserName());

            // The reply comes back through this fragment's onGetUserInfoSuccess or
            // onGetUserInfoError.
            UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), this);

            getProductInfoList(mCurrentPageIndex);

            if (!AppAcountCache.isVip() && AdsMangers.isAdOn(true)) {
                EaseDialogUtil.showConfirmDialog(getActivity(), "开通会员，获取更多权益…", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenVipActivity.startActivity(getActivity());
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the network is up and a user is signed in. With no network it shows
     * the error toast; when signed out it starts LoginActivity with request code 1. On false the
     * caller must stop.
     */
    private boolean checkNetEnableLogined() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return false;
        }
        if (!AppAcountCache.getLoginIsLogined()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            return false;
        }
        return true;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (titleLayout != null && statusView != null) {
            // Scroll distance at which the title bar reaches tab1: tab1's top minus the title and
            // status bar heights.
            int titleOffset = tab1.getTop() - titleLayout.getHeight() - statusView.getHeight();
            float alpha = 1;
            // Fraction of that distance scrolled. Example: with titleOffset 500 and scrollY 425,
            // progress is 0.85.
            float progress = v.getScrollY() * 1.0f / titleOffset;
            // At 1 or more the bars turn solid, title clicks are turned off and alpha stays 1, so
            // the title text is fully white.
            if (progress >= alpha) {
                statusView.setBackgroundColor(colorPrimary);
                titleLayout.setBackgroundColor(colorPrimary);
                titleLayout.setEnabledClick(false);
            } else {
                titleLayout.setEnabledClick(true);
                // Below 0.7 the title text stays transparent; from 0.7 to 1 it fades in linearly,
                // so progress 0.85 gives (0.85 - 0.7) / 0.3 = 0.5. The bar backgrounds stay
                // transparent in this range.
                alpha = progress < 0.7 ? 0 : (progress - 0.7f) / 0.3f;
                statusView.setBackgroundColor(Color.TRANSPARENT);
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // ArgbEvaluator returns an Object, hence the cast to Integer for the ARGB color.
            titleLayout.setTitleColor((Integer) evaluator.evaluate(alpha, 0, 0xffffffff));
        }

        // The scroll view's single child holds the whole page, product list included.
        View contentView = scrollView.getChildAt(0);
        // Loads more only when the viewport bottom lands exactly on the end of the single scroll
        // child. mCurrentPageIndex moves on only in the success callback, so no new request starts
        // while one is still in flight.
        if (scrollView.getHeight() + scrollView.getScrollY() == contentView.getHeight() && !mIsLoadingProduct) {
            getProductInfoList(mCurrentPageIndex);
        }
    }

    /**
     * Ignored when the reply is null or the activity is gone or finishing, so no view is touched
     * after the screen closes. Otherwise counters, signature, avatar, banner, name and tags are
     * overwritten with the server values.
     */
    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int fansStatus) {
        if (userInfo != null && getActivity() != null && !getActivity().isFinishing()) {
            mUserInfo = userInfo;
            // The counts are turned into text by appending an empty string, since setText with a
            // bare int would be taken as a string resource id.
            mTextViewFollowNum.setText(mUserInfo.getUserFollowNum() + "");
            mTextViewFansNum.setText(mUserInfo.getUserFansNum() + "");
            mTextViewPraiseNum.setText(mUserInfo.getUserPraiseNum() + "");
            LogUtils.e(TAG, " userInfo.getUserSign()=" + userInfo.getUserSign());
            if (!TextUtils.isEmpty(userInfo.getUserSign())) {
                mTextViewIntroduce.setText(userInfo.getUserSign());
            } else {
                mTextViewIntroduce.setText("编辑简介，让更多人认识你吧");
            }
            mImageViewPerson.setImageUrlAddV(userInfo, CMAndroidViewUtil.getColor(R.color.app_red));

            String userHeadImageBg = mUserInfo.getUserHeadImageBg();
            if (!TextUtils.isEmpty(userHeadImageBg)) {
                GlideUtils.load(getContext(), userHeadImageBg, mBanner);
            } else
                GlideUtils.load(getContext(), "http://images.example/my_banner_bg.jpg", mBanner);

            tv_my_user_name.setText(mUserInfo.getUserName());
            titleLayout.setTitle(mUserInfo.getUserName());

            showUserLabels(mUserInfo);

            // Runs after the server values are set. The cached login name and, when one is stored,
            // the cached banner URL it loads are applied last.
            initPersonInfo();
        }
    }

    /**
     * Sex and age share one label: sex 1 picks the male icon and any other positive value the
     * other icon, and a positive birthday adds the age followed by 岁. That label is kept only if
     * it got a name or an icon; a non-empty location adds a second label. Example: sex 2, birthday
     * set, no location gives one tag with icon and age. With nothing to show, a single "+标签"
     * placeholder is used.
     */
    private void showUserLabels(UserInfo userInfo) {
        List<UserLabelInfo> mVals = new ArrayList<>();
        if (userInfo != null) {
            UserLabelInfo userLable = new UserLabelInfo();
            if (userInfo.getUserSex() > 0) {//性别
                boolean isMale = userInfo.getUserSex() == 1;
                userLable.setLebelLeftIcon(isMale ? R.mipmap.person_user_male : R.mipmap.person_user_falmale);
            }
            if (userInfo.getUserMyBirthday() > 0) {//年龄
                userLable.setLebelName(CMStringFormat.getBirthdayAge(userInfo.getUserMyBirthday()) + "岁");
            }
            if ((!TextUtils.isEmpty(userLable.getLebelName())) || userLable.getLebelLeftIcon() > 0) {
                mVals.add(userLable);
            }

            if (!TextUtils.isEmpty(userInfo.getUserLocation())) {//城市
                mVals.add(new UserLabelInfo(userInfo.getUserLocation()));
            }
        }
        if (mVals.size() == 0) {
            mVals.add(new UserLabelInfo("+标签"));
        }
        // A new adapter replaces the old one on each call; each tag is inflated with mFlowLayout
        // as parent for its layout params but not attached to it.
        mFlowLayout.setAdapter(new TagAdapter<UserLabelInfo>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelInfo userLabelInfo) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.word_text_view, mFlowLayout, false);
                tv.setText(userLabelInfo.getLebelName());
                // Only labels with a positive icon resource get the left drawable.
                if (userLabelInfo.getLebelLeftIcon() > 0) {
                    CMAndroidViewUtil.setTextViewLeftDrawable(tv, userLabelInfo.getLebelLeftIcon());
                }
                return tv;
            }
        });
    }

    /**
     * Shows the server's message; the cached values set in onLazyLoad stay on screen.
     */
    @Override
    public void onGetUserInfoError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Signed in, it refetches user
     * info only when the event marks the main account data as changed; signed out, it resets the
     * page through initPersonInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLayoutData(MyHomeDataEvent event) {
        if (event != null && getActivity() != null && !getActivity().isFinishing()) {
            if (AppAcountCache.getLoginIsLogined()) {

                if (event.isMainAcountDataChange()) {
                    UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), this);
                }

            } else {
                initPersonInfo();
            }
        }
    }

    /**
     * Applies cached login state to the header and shortcuts. Signed in, it sets the name and
     * cached banner, shows the auth button, with 会员中心 text for VIP users and the layout text
     * otherwise, and sets shortcut visibility from ad flags. Signed out, it clears texts, zeroes
     * counters, restores the default banner and avatar, empties the tags and hides the auth button
     * and two shortcuts.
     */
    private void initPersonInfo() {
        if (AppAcountCache.getLoginIsLogined()) {
            String loginUserName = AppAcountCache.getLoginUserName();
            titleLayout.setTitle(loginUserName);
            tv_my_user_name.setText(loginUserName);

            if (!TextUtils.isEmpty(AppAcountCache.getLoginHeadBgUrl())) {
                GlideUtils.load(getContext(), AppAcountCache.getLoginHeadBgUrl(), mBanner);
            }

            tv_auth_button.setVisibility(View.VISIBLE);
            if (AppAcountCache.isVip()) {
                tv_auth_button.setText("会员中心");
            }

            LogUtils.e(TAG, "AdsMangers.isAdOn=" + AdsMangers.isAdOn(false));
            // tv_main_app_23 follows isAdOnlyOn(false) both ways, while tv_main_app_24 below is
            // only made visible here and hidden again in the signed-out branch.
            if (AdsMangers.isAdOnlyOn(false)) {
                tv_main_app_23.setVisibility(View.VISIBLE);
            } else {
                tv_main_app_23.setVisibility(View.INVISIBLE);
            }

            if (AdsMangers.isFMOn()) {
                tv_main_app_24.setVisibility(View.VISIBLE);
            }
        } else {

            titleLayout.setTitle("");
            tv_my_user_name.setText("");
            mTextViewFollowNum.setText("0");
            mTextViewFansNum.setText("0");
            mTextViewPraiseNum.setText("0");
            mTextViewIntroduce.setText("");
            mBanner.setImageResource(R.mipmap.my_banner_bg);
            mImageViewPerson.reSetDefault();

            // The adapter is null until showUserLabels has run once.
            if (mFlowLayout != null && mFlowLayout.getAdapter() != null) {
                mFlowLayout.getAdapter().clearData();
            }

            // The logged-in branch shows this button again.
            tv_auth_button.setVisibility(View.GONE);

            tv_main_app_23.setVisibility(View.INVISIBLE);
            tv_main_app_24.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Requests one page of ten products and shows a toast instead when there is no network. The
     * body holds productType, a row offset and the page size and goes through encryptReqJson
     * before sending; the reply's productList field is parsed and its items set or appended on the
     * adapter.
     */
    private void getProductInfoList(final int pageIndex) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        LogUtils.e(TAG, "getProductInfoList() mChannelCode=" + mChannelCode + " pageIndex=" + pageIndex);
        OKHttpManager httpManager = OKHttpManager.getInstance();
        JSONObject postJSON = httpManager.buildRequstParamJson();
        try {
            postJSON.put("productType", mChannelCode);
            // The page number becomes a row offset: page 37 is sent as 370 with pageSize 10.
            postJSON.put("pageIndex", pageIndex * 10);
            postJSON.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJSON = RequRespUtil.encryptReqJson(postJSON);
        Call<AppBean<AppData>> appService = httpManager.getAppBusinessLangsonghui().getProductByType(httpManager.buildRequestFormBody(postJSON.toString()));
        // The loading flag is set only when a call was built; if the service returns null, no
        // request is made and the flag is left as it was.
        if (appService != null) {
            mIsLoadingProduct = true;
            appService.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Cleared first so every response path, including HTTP errors and other
                    // retCodes, lets the next scroll try again; only retCode "0000" moves the page
                    // on, so a rejected page is asked for again.
                    mIsLoadingProduct = false;
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> head = response.body();
                    if (head == null) {
                        return;
                    }
                    if ("0000".equals(head.retCode)) {
                        if (head.data != null) {
                            // excuteRepsAppBean turns the reply data into AppData, whose
                            // app_service_resp_de string holds the JSON the product list is taken
                            // from.
                            AppData appData = RequRespUtil.excuteRepsAppBean(head.data, true);
                            String productListJson = appData.app_service_resp_de;
                            productListJson = JsonParserManager.getContentFromJson(productListJson, "productList");
                            LogUtils.e(TAG, " musicInfoJson=" + productListJson);
                            List<ProductUserInfo> productList = FastJsonHelper.parserJsonToList(productListJson, ProductUserInfo.class);
                            if (productList != null) {
                                LogUtils.e(TAG, " list size=" + productList.size());
                                // The first page with data replaces the empty list; later pages
                                // are appended after it.
                                if (mQuickAdapter.getItemCount() == 0) {
                                    mQuickAdapter.setNewData(productList);
                                } else {
                                    mQuickAdapter.addData(productList);
                                }
                                // A full page of 10 or more tells the adapter more may follow; a
                                // shorter page ends load-more.
                                if (productList.size() >= 10) {
                                    mQuickAdapter.loadMoreComplete();
                                } else {
                                    mQuickAdapter.loadMoreEnd();
                                }
                            }
                        }
                        //当前页面加载成功，改为下一页
                        mCurrentPageIndex++;
                    }
                }

                // A transport failure also clears the flag, leaves mCurrentPageIndex unchanged and
                // marks load-more as failed.
                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mIsLoadingProduct = false;
                    ToastUtil.showNetError();
                    mQuickAdapter.loadMoreFail();
                }
            });
        }
    }


    /**
     * Unregisters from EventBus before the base class teardown, pairing with the registration in
     * initView.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
