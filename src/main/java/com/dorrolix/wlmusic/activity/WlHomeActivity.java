/*
 * Builds the national radio home screen. On creation it asks RadioApi for the list of places and
 * turns each place into a WlHomeFragment tab keyed by the place id, putting the tab for the user's
 * own province first. Each fragment loads its own stations and calls back into hideDataLoad and
 * onClickLiveChannelBean here, which fill the shared play bean and open the player. The screen
 * also counts its openings in PersistTool, asks for location permission when it is missing, and
 * stops WlMusicService when destroyed.
 */
package com.dorrolix.wlmusic.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.otherapps.DiantaiFMUtil;
import com.dorrolix.wlmusic.app.WlMyApplication;
import com.dorrolix.wlmusic.base.WlBaseFragment;
import com.dorrolix.wlmusic.base.WlBaseMusicActivity;
import com.dorrolix.wlmusic.beans.WlLiveChannelBeanWl;
import com.dorrolix.wlmusic.beans.WlPlaceBeanWl;
import com.dorrolix.wlmusic.beans.WlStreamsBeanWl;
import com.dorrolix.wlmusic.http.serviceapi.RadioApi;
import com.dorrolix.wlmusic.http.subscribers.HttpSubscriber;
import com.dorrolix.wlmusic.http.subscribers.SubscriberOnListener;
import com.dorrolix.wlmusic.service.WlMusicService;

import java.util.ArrayList;
import java.util.List;

public class WlHomeActivity extends WlBaseMusicActivity {

    private static final String TAG = "WlHomeActivity";


    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mViewPager;

    private int pageSize = 10;
    private int currentPage = 1;

    private boolean isLoading = false;

    private String channelPlaceId = "3225"; // 中央台

    private long mPressedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wl_activity_wl_home);
        setTitle("全国电台");
        setRightTxtMenu("软件");
        setBackView();
        mSlidingScaleTabLayout = findViewById(R.id.tab_channel);
        mViewPager = findViewById(R.id.vp_content);
        showDadaLoad();
        getLocalData();
        // The count is read with a default of 1 and then saved plus one, so the first creation
        // reads 1 and the fourth reads 4. DiantaiFMUtil is checked only from the fourth opening
        // onward.
        int openTiems = PersistTool.getInt("WlHomeActivity_open_times", 1);
        PersistTool.saveInt("WlHomeActivity_open_times", openTiems + 1);
        if (openTiems > 3) {
            DiantaiFMUtil.checkOpenOrDownApk(this);
        }
        // The dialog appears only while coarse location is not granted. Confirming asks for both
        // coarse and fine location, with no result callback.
        if (!PermisstionManager.getInstance().isGrantedPermissions(this, Manifest
                .permission.ACCESS_COARSE_LOCATION)) {
            EaseDialogUtil.showConfirmDialog(this, "获取定位权限，以得到本地的电台？", new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    PermisstionManager.getInstance().requestPermissions(WlHomeActivity.this, permissions, null);
                }
            });
        }
    }

    @Override
    public void onClickTxtMenu() {
        super.onClickTxtMenu();
        DiantaiFMUtil.checkOpenOrDownApk(this);
    }

    @Override
    public void onClickMenu() {
        super.onClickMenu();
    }

    @Override
    public void onClickBack() {
        finish();
        super.onClickBack();
    }

    /**
     * Back finishes the activity directly, without the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onDestroy() {
        // The music service is stopped when this screen is destroyed, and onRelease runs before
        // the base class teardown.
        stopService(new Intent(this, WlMusicService.class));
        onRelease();
        super.onDestroy();
    }


    /**
     * Places are fetched once with the app token, and HttpSubscriber binds the callback to this
     * activity. On success a fixed central entry with id 3225 is put in front of the returned
     * places before the tabs are built.
     */
    private void getLocalData() {
        RadioApi.getInstance().getLivePlace(WlMyApplication.getToken(), new HttpSubscriber<List<WlPlaceBeanWl>>(new SubscriberOnListener<List<WlPlaceBeanWl>>() {

            @Override
            public void onSucceed(List<WlPlaceBeanWl> data) {
                List<WlBaseFragment> fragments = new ArrayList<>();
                // On a null or empty list no adapter is set, so no tabs are built, and the
                // loading indicator that a tab would hide goes here.
                if (data != null && data.size() > 0) {
                    WlPlaceBeanWl wlPlaceBean = new WlPlaceBeanWl();
                    wlPlaceBean.setId("3225");
                    wlPlaceBean.setName("中央");
                    data.add(0, wlPlaceBean);
                    // Moving a matched place to the front keeps data and fragments in the same
                    // order, and both lists go to the pager adapter together. For places [中央, 北京,
                    // 上海] and province 上海市, at i = 2 the fragment goes to index 0 and data becomes
                    // [上海, 中央, 北京]. The remove and add keep the size the same, so the next index
                    // is still the next unvisited place. If several names match, the last one ends
                    // up first.
                    for (int i = 0; i < data.size(); i++) {
                        wlPlaceBean = data.get(i);
                        WlHomeFragment fragment = new WlHomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WlHomeFragment.PARAM_CHANNEL_PLACE_ID, wlPlaceBean.getId());
                        fragment.setArguments(bundle);

                        // 判断当前省或市
                        if (!TextUtils.isEmpty(SpeechApplication.getInstance().getMyProvince()) &&
                                SpeechApplication.getInstance().getMyProvince().contains(wlPlaceBean.getName())) {
                            fragments.add(0, fragment);
                            data.remove(i);
                            data.add(0, wlPlaceBean);
                        } else {
                            fragments.add(fragment);
                        }
                    }

                    WlHomePagerAdapter pagerAdapter = new WlHomePagerAdapter(fragments, data, getSupportFragmentManager());
                    mViewPager.setAdapter(pagerAdapter);
                    // The offscreen limit equals the tab count, so each tab page is kept once it
                    // is created rather than rebuilt when swiped away.
                    mViewPager.setOffscreenPageLimit(fragments.size());
                    // The tab layout is bound only after the pager has its adapter.
                    mSlidingScaleTabLayout.setViewPager(mViewPager);
                } else {
                    hideDataLoad();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the error is logged, no tabs are shown and the loading indicator
                // goes.
                Log.e(TAG, "getLocalData()=onError");
                hideDataLoad();
            }
        }, this));
    }

    /**
     * A WlHomeFragment calls this when a station is tapped. Only the first stream's URL is used,
     * both for the play bean and for the inherited liveUrl, and timing is set to 1 before the
     * player activity opens. A station without streams shows an error toast instead.
     */
    public void onClickLiveChannelBean(WlLiveChannelBeanWl liveChannelBean) {
        if (liveChannelBean.getStreams() != null && liveChannelBean.getStreams().size() > 0) {
            getPlayBean().setName(liveChannelBean.getName());
            getPlayBean().setSubname(liveChannelBean.getLiveSectionName());
            getPlayBean().setChannelId(liveChannelBean.getId());
            getPlayBean().setImg(liveChannelBean.getImg());
            getPlayBean().setUrl(liveChannelBean.getStreams().get(0).getUrl());
            getPlayBean().setTiming(1);
            liveUrl = liveChannelBean.getStreams().get(0).getUrl();
            startActivity(this, WlPlayActivity.class);
        } else {
            showToast("数据出错,请稍后再试");
        }
    }
}
