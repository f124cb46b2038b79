/*
 * Home screen fragment that wires click handlers for the header shortcuts and a floating button,
 * builds a three-page tab pager, and changes the floating button's icon and action with the app
 * bar state. The app bar listener writes mCurrentAppBarState, and onClick reads it to decide what
 * the floating button does. The fragment registers on EventBus in initView and unregisters in
 * onDestroy. In between, FloatWindowEvent and lazy loading recolor one shortcut from a global
 * flag. Every click first passes a network and login check.
 */
package com.zaltadex.activity.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.ArticleActivity;
import com.zaltadex.activity.article.fragment.ArticleFragment;
import com.zaltadex.activity.main.chat.robot.ChatRobotActivity;
import com.zaltadex.activity.main.home.AppBarStateChangeListener.AppBarState;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.product.album.AlbumFragment;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.activity.main.weixin.WeixinSpeechActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.oral.OralActivity;
import com.zaltadex.activity.poetry.PoetryActivity;
import com.zaltadex.activity.poetry.PoetryFragment;
import com.zaltadex.activity.readdoc.ReadDocsActivity;
import com.zaltadex.activity.search.gloable.SearchActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.GlobalConstants;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.event.FloatWindowEvent;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;
import com.dorrolix.wlmusic.activity.WlHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragmentHome extends BaseFragment implements View.OnClickListener {

  private ViewPager mViewPager;
  private SlidingScaleTabLayout mSlidingScaleTabLayout;
  private FloatingActionButton mFloatingActionButton;
  private AppBarLayout mAppBarLayout;
  /**
   * Starts as EXPANDED, so the floating button opens text input before any app bar callback
   * arrives. Middle-state callbacks never change this field, so during a scroll it keeps the last
   * expanded or collapsed value.
   */
  private AppBarState mCurrentAppBarState = AppBarState.EXPANDED;
  private TextView tv_main_app_21;

  @Override
  public void initView(View inflate) {

    inflate.findViewById(R.id.app_logo).setOnClickListener(this);
    inflate.findViewById(R.id.edit_key_store).setOnClickListener(this);
    inflate.findViewById(R.id.iv_scan).setOnClickListener(this);
    inflate.findViewById(R.id.tv_add).setOnClickListener(this);

    inflate.findViewById(R.id.layout_search).setOnClickListener(this);
    inflate.findViewById(R.id.edit_key_store).setOnClickListener(this);

    inflate.findViewById(R.id.tv_main_app_11).setOnClickListener(this);
    inflate.findViewById(R.id.tv_main_app_12).setOnClickListener(this);
    inflate.findViewById(R.id.tv_main_app_13).setOnClickListener(this);
    inflate.findViewById(R.id.tv_main_app_14).setOnClickListener(this);

    // The view is kept in a field so its text color can be refreshed after the page is built.
    tv_main_app_21 = inflate.findViewById(R.id.tv_main_app_21);
    inflate.findViewById(R.id.tv_main_app_21).setOnClickListener(this);
    inflate.findViewById(R.id.tv_main_app_22).setOnClickListener(this);
    inflate.findViewById(R.id.tv_main_app_22_2).setOnClickListener(this);
    // The two views share one slot, and exactly one of them is shown depending on
    // AdsMangers.isFMOn().
    if (AdsMangers.isFMOn()){
        inflate.findViewById(R.id.tv_main_app_22).setVisibility(View.GONE);
        inflate.findViewById(R.id.tv_main_app_22_2).setVisibility(View.VISIBLE);
    }else{
        inflate.findViewById(R.id.tv_main_app_22).setVisibility(View.VISIBLE);
        inflate.findViewById(R.id.tv_main_app_22_2).setVisibility(View.GONE);
    }
    inflate.findViewById(R.id.tv_main_app_23).setOnClickListener(this);
    inflate.findViewById(R.id.tv_main_app_24).setOnClickListener(this);

    mViewPager = inflate.findViewById(R.id.uc_viewpager);
    mSlidingScaleTabLayout = inflate.findViewById(R.id.uc_tablayout);
    mFloatingActionButton = inflate.findViewById(R.id.floatbutton);
    mFloatingActionButton.setOnClickListener(this);

    // Must run after mViewPager and mSlidingScaleTabLayout are assigned above, because initTab
    // uses both.
    initTab();
    mAppBarLayout = inflate.findViewById(R.id.appbar_layout);
        // 监听appbar的状态(伸展 中间 折叠)
        /* 根据appbar的状态,切换mFloatingActionButton的图标 */
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
      @Override
      public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
       if (state == AppBarState.EXPANDED) { //appbar展开时
         mCurrentAppBarState = state;
         mFloatingActionButton.setImageResource(R.mipmap.float_add);
         // Scales from half size to full size about the view's center over 700 ms. setFillAfter
         // keeps the final frame.
         android.view.animation.ScaleAnimation scaleAnimation = new android.view.animation.ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         scaleAnimation.setDuration(700);
         scaleAnimation.setFillAfter(true);
         scaleAnimation.setRepeatCount(0);
         mFloatingActionButton.startAnimation(scaleAnimation);
        } else if (state == AppBarState.COLLAPSED) {  //appbar折叠时
         mCurrentAppBarState = state;
         mFloatingActionButton.setImageResource(R.mipmap.float_go_top);
         android.view.animation.ScaleAnimation scaleAnimation = new android.view.animation.ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         scaleAnimation.setDuration(700);
         scaleAnimation.setFillAfter(true);
         scaleAnimation.setRepeatCount(0);
         mFloatingActionButton.startAnimation(scaleAnimation);
        }
        }
        });
    // The check keeps a repeat initView from registering twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
     EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onLazyLoad() {
    super.onLazyLoad();

    // Refreshes the shortcut color each time the page is lazily loaded.
    checkWXReadOn();
  }

  private void checkWXReadOn() {
    if (tv_main_app_21!=null){
        // Red when GlobalConstants.mIsWXCopyReadON is true, black otherwise. Nothing happens
        // before initView has set the field.
        tv_main_app_21.setTextColor(CMAndroidViewUtil.getColor(GlobalConstants.mIsWXCopyReadON ? R.color.red_float : R.color.black));
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFloatWindowEvent(FloatWindowEvent event) {
    // The event's contents are not read. Any non-null event just triggers a recolor.
    if (event != null) {
      checkWXReadOn();
    }
  }

  @Override
  public void onDestroy() {
    // Balances the registration in initView so the bus stops delivering events to a destroyed
    // fragment.
    EventBus. getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * 按钮点击事件对应的自定义操作
   *
   * @param v 被点击的View对象
   */
  @Override
  public void onClick(View v) {
    // The check applies to every button here, including search and the floating button. A failure
    // has already shown a toast or opened the login screen.
    if(!checkNetEnableLogined()){
      return;
    }
    int id = v.getId();
    switch (id) {
     case R.id.app_logo:
      // 点击logo进入朗读文本页面
        final FragmentActivity activity = getActivity();
        // The instanceof test also fails for null, so the read-text screen opens only when the
        // host is MainActivity.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity)activity).goReadTextActivity();
        }
      break;
     case R.id.edit_key_store:
     case R.id.layout_search:
      startActivity(new Intent(getActivity(), SearchActivity.class));
      break;
     case R.id.tv_main_app_11:
      startActivity(new Intent(getActivity(), ChatRobotActivity.class));
      // Each shortcut logs an analytics event under the "HomeFragment_Top" category, labelled with
      // its target.
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "ChatRobtActivity");
      break;
     case R.id.tv_main_app_12:
      ArticleActivity.startActivity(getActivity(), 1);
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "ArticleActivity");
      break;
     case R.id.tv_main_app_13:
      startActivity(new Intent(getActivity(), OralActivity.class));
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "OralActivity");
      break; // 点击了古诗词
     case R.id.tv_main_app_14:
      PoetryActivity.startActivity(getActivity(), 0);
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "PoetryActivity");
      break;
     case R.id.tv_main_app_21:
       startActivity(new Intent(getActivity(), WeixinSpeechActivity.class));
       MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "WeixinSpeechActivity");
      break;
     case R.id.tv_main_app_22:
      AgentWebViewActivity.startActivity(getActivity(), "https://app.example//hanyuSearch");
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "BASE_URL_HANYU_MAIN_SERCH");
      break;
    case R.id.tv_main_app_22_2:
        // 进入FM系统
        startActivity(new Intent(getActivity(), WlHomeActivity.class));
        MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "ONLINE_FM");
        break;
     case R.id.tv_main_app_23:
      InputTextToReadActivity.startActivityCamera(getActivity());
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "NewCameraTextToReadActivity2");
      break;
     case R.id.tv_main_app_24:
      ReadDocsActivity.startActivity(getActivity());
      MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "PickFileActivity");
      break;

     case R.id.tv_add:
       // A second login check specific to the popup. The popup opens only when it passes.
       if (LoginActivity.checkLogined(getActivity())) {
         int[] loc = new int[2];
         // Fills loc with the button's on-screen x and y, which are then passed to the popup
         // together with the host cast to MainActivity.
         v.getLocationOnScreen(loc);
         MainActivity  mainActivity = (MainActivity) getActivity();
         HomePopWindow.getInstance().showPopWindow(11,v,loc[0], loc[1], mainActivity);
       }
       break;

      // 点击浮动按钮: 展开时进入输入文本朗读, 否则展开appbar回到顶部
     case R.id.floatbutton:
      if (mCurrentAppBarState == AppBarState.EXPANDED) {
        MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "NewCameraTextToReadActivity1");
        InputTextToReadActivity.startActivityMainAdd(getActivity());
      } else {
       if (mAppBarLayout != null) {
        // Expanding fires the listener's EXPANDED callback, which restores the add icon, so the
        // next tap opens text input again.
        mAppBarLayout.setExpanded(true);
       }
      }
      break;

     default:
      break;
    }
  }

  /**
   * Checks the network first, then login. With no network it only shows a toast. When logged out
   * it starts LoginActivity with request code 1. Both failure paths return false so onClick stops.
   */
  private  boolean checkNetEnableLogined() {
    if (!PhoneManager.getInstance().checkNetworkEnable()) {//无网络
      ToastUtil.showNetError();
      return false;
    }
    if (!AppAcountCache.getLoginIsLogined()) {
      startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
      return false;
    }
    return true;
  }

  private void initTab() {
    // Pages and titles are matched by index: page 0 is articles, 1 is reading, 2 is albums.
    final List<Fragment> list = getFragments(); //  新建三个fragment
    final String[] mTitles = {"文章", "朗读", "专辑"};
    MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list, mTitles);
    mViewPager.setAdapter(adapter);
    // Binds the tabs to the pager with the same title array, so tab and page indexes stay aligned.
    mSlidingScaleTabLayout.setViewPager(mViewPager, mTitles);
  }

  /** 新建3个Fragment,显示内容和ViewPager */
  public List<Fragment> getFragments() {
   List<Fragment> fragments = new ArrayList<>();

    final ArticleFragment articleFragment = new ArticleFragment();
      final Bundle bundleArticleFragment = new Bundle();
     bundleArticleFragment.putInt("PARAM_CHANNEL_CODE", 198);
     articleFragment.setArguments(bundleArticleFragment);
     fragments.add(articleFragment);   // 文章

     final PoetryFragment poetryFragment = new PoetryFragment();
      final Bundle bundlePoetryFragment = new Bundle();
      bundlePoetryFragment.putInt("PARAM_CHANNEL_CODE", 106);
     poetryFragment.setArguments(bundlePoetryFragment);
     fragments.add(poetryFragment);    // 朗读

    final AlbumFragment albumFragment = new AlbumFragment();
      final Bundle bundleAlbumFragment = new Bundle();
     bundleAlbumFragment.putInt("PARAM_CHANNEL_CODE", 101);
     albumFragment.setArguments(bundleAlbumFragment);
     fragments.add(albumFragment);   // 专辑

    return fragments;
  }

  @Override
  public int getLayoutId() {
    // Layout that BaseFragment inflates, which must contain every view id looked up in initView.
    return R.layout.main_fragment_home;
  }
}
