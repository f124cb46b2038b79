/*
 * Hosts a tabbed screen of picture-book shop channels, with one tab and one list fragment for each
 * PointBookShopInfo returned by PointBookConstants.getAllPointBookShopInfos(true). The tab strip
 * is bound to a ViewPager. onCreate inflates the layout and wires the header, then builds the
 * pager and tabs through initListener, and only after that selects the tab passed in the launch
 * intent. Both static launchers put the tab index and a boolean flag in the extras; the second one
 * also waits for a result under the caller's request code.
 */
package com.zaltadex.activity.main.point.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.app.common.DiscoFragmentPagerAdapter;
import com.zaltadex.base.Base2Fragment;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.constant.PointBookConstants;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.CMAndroidViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PointBookShopActivity extends BaseActivity {
    private static final String TAG = PointBookShopActivity.class.getSimpleName();
    /**
     * Intent extra key for the zero-based pager index to select on open; onCreate falls back to 1
     * when the key is absent.
     */
    private static final String PARAM_TAB_INDEX_TO_SHOW = "PARAM_TAB_INDEX_TO_SHOW";
    /**
     * Intent extra key for a flag that startActivity sets to false and startActivityForResult sets
     * to true; onCreate does not read it.
     */
    private static final String PARAM_IS_TO_GET_DATA = "PARAM_IS_TO_GET_DATA";

    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;
    /**
     * Filled by initChannelFragments and handed to the pager adapter as the same list object, so
     * its order is the page order.
     */
    private List<Base2Fragment>  mChannelFragments = new ArrayList<>();

    public static void startActivity(Activity activity,int currentTabShow){
        Intent intent = new Intent(activity, PointBookShopActivity.class);
        intent.putExtra(PARAM_TAB_INDEX_TO_SHOW,currentTabShow);
        intent.putExtra(PARAM_IS_TO_GET_DATA,false);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity,int currentTabShow,int requestCode){
        Intent intent = new Intent(activity, PointBookShopActivity.class);
        intent.putExtra(PARAM_TAB_INDEX_TO_SHOW,currentTabShow);
        intent.putExtra(PARAM_IS_TO_GET_DATA,true);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Passes 0 and the layout_all root view to StatusBarUtil's translucent mode.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.layout_all));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        StatusBarUtil.setLightMode(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("点读绘本");

        // The activity is the click listener for both back and the right-hand button; onClick acts
        // only on the back id, which finishes the screen.
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView textViewCreate = (TextView)findViewById(R.id.tv_right);
        TextView tvCreate = (TextView) findViewById(R.id.tv_right);
        tvCreate.setText(CMAndroidViewUtil.getString(R.string.text_create));
        tvCreate.setSelected(true);
        tvCreate.setOnClickListener(this);

        mSlidingScaleTabLayout = (SlidingScaleTabLayout) this.findViewById(R.id.tab_channel);
        mVpContent = (ViewPager) this.findViewById(R.id.vp_content);
        // Must run before the tab is selected below, because the pager needs its adapter and pages
        // before setCurrentItem can move to one of them.
        initListener();

        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ){
            // Both static launchers put this key, so the fallback matters only for other intents:
            // with a bundle but no key, index 1, the second tab, is shown.
            int currentTabShow = bundle.getInt(PARAM_TAB_INDEX_TO_SHOW,1);
            mVpContent.setCurrentItem(currentTabShow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Builds one fragment per shop info, then a parallel list of tab titles from a second call to
     * getAllPointBookShopInfos(true). Title i labels page i as long as both calls list the shop
     * infos in the same order.
     */
    public void initListener() {
        List<Base2Fragment> channelFragments = initChannelFragments();
        List<PointBookShopInfo> pointBookShopInfos = PointBookConstants.getAllPointBookShopInfos(true);

        final List<String> channelName = new ArrayList<>();
        for (PointBookShopInfo pointBookShopInfo:pointBookShopInfos){
            channelName.add(pointBookShopInfo.getPointBookShopName());
        }

        final DiscoFragmentPagerAdapter channelFragmentPagerAdapter = new DiscoFragmentPagerAdapter(getSupportFragmentManager(), channelFragments, channelName);
        mVpContent.setAdapter(channelFragmentPagerAdapter);
        // An offscreen limit equal to the page count keeps every channel fragment alive, so a list
        // already loaded in one tab is not rebuilt when the user switches away and back.
        mVpContent.setOffscreenPageLimit(channelFragments.size());
        // The tab strip reads its titles from the pager's adapter, so this call comes after
        // setAdapter.
        mSlidingScaleTabLayout.setViewPager(mVpContent);

        // All three callbacks are empty, so page changes trigger no extra work here; each fragment
        // loads its own list.
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each fragment receives its shop info as a Parcelable argument under "pointBookShopInfo", the
     * key PointBookShopFragment reads in initView. The fragments are appended to
     * mChannelFragments, and that field itself is returned.
     */
    private List<Base2Fragment>  initChannelFragments(){
        List<PointBookShopInfo> pointBookShopInfos = PointBookConstants.getAllPointBookShopInfos(true);
        for (PointBookShopInfo pointBookShopInfo:pointBookShopInfos){

            PointBookShopFragment pointBookShopFragment = new PointBookShopFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("pointBookShopInfo",pointBookShopInfo);

            pointBookShopFragment.setArguments(bundle);
            mChannelFragments.add(pointBookShopFragment);
        }
        return mChannelFragments;
    }
}
