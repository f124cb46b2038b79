/*
 * Hosts a tabbed pager of shopping channels, plus a search button that needs a signed-in user.
 * initView fills a fixed list of nine channels, builds one TaobaoFragment per channel carrying
 * that channel's type and code, then hands both lists to ArticlePagerAdapter and binds the tab
 * strip to the pager. The channel list and the fragment list run in parallel, so index i of each
 * describes the same page. Both must be filled in that order before the adapter is created.
 */
package com.zaltadex.activity.main.bug;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.fragment.ArticlePagerAdapter;
import com.zaltadex.activity.article.info.ArticleChannelInfo;
import com.zaltadex.activity.main.my.taobao.TaobaoFragment;
import com.zaltadex.activity.main.my.taobao.TaobaoSearchActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.constant.TaobaoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝主页
 */
@Deprecated
public class MainBugFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pages in tab order, parallel to mSelectedChannels; this list is only appended to and never
     * cleared, so building it twice would duplicate pages.
     */
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    /**
     * Channel titles with their request type and code, passed to the adapter alongside the
     * fragments and used to fill each fragment's arguments.
     */
    private List<ArticleChannelInfo> mSelectedChannels = new ArrayList<>();
    private ArticlePagerAdapter mArticlePagerAdapter;

    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Opens the search screen only when the login check returns true.
                if (LoginActivity.checkLogined(getActivity())) {

                    ProxyActivityManager.getInstance().startActivity(getActivity(), TaobaoSearchActivity.class);
                }
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        mMainView.findViewById(R.id.tv_search).setOnClickListener(this);

        mSlidingScaleTabLayout = rootView.findViewById(R.id.tab_channel);
        mVpContent = rootView.findViewById(R.id.vp_content);

        // Order matters here: the fragments are built from the channel list, and initListener
        // reads both lists for the adapter and the offscreen limit, so calling it first would give
        // an empty pager.
        initChannelData();
        initChannelFragments();
        initListener();
    }

    @Override
    public void onLazyLoad() {
        initConvListAdapter();
    }

    private void initConvListAdapter() {

    }

    public void initListener() {
        mArticlePagerAdapter = new ArticlePagerAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
        mVpContent.setAdapter(mArticlePagerAdapter);
        // The offscreen limit equals the channel count (nine), so once created, every channel page
        // stays alive instead of being recreated on swipe.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        // Bound after setAdapter, so the tab strip is attached to a pager that already has its
        // pages.
        mSlidingScaleTabLayout.setViewPager(mVpContent);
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

    private void initChannelFragments() {
        // One fragment per channel, in the same order, so page i shows channel i.
        for (ArticleChannelInfo item : mSelectedChannels) {
            TaobaoFragment taobaoFragment = new TaobaoFragment();
            Bundle arguments = new Bundle();
            // The type and code travel as Bundle arguments under these exact key strings, and
            // whatever reads them must use the same spelling.
            arguments.putInt("PARAM_CHANNEL_TPYE", item.getType());
            arguments.putInt("PARAM_CHANNEL_CODE", item.getCode());
            taobaoFragment.setArguments(arguments);
            mChannelFragments.add(taobaoFragment);
        }
    }


    private void initChannelData() {
        // Nine fixed channels, each taking its type and code from the matching TaobaoRequestType
        // entry; the tab order follows this insertion order.
        mSelectedChannels.add(new ArticleChannelInfo("推荐", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_DISCOUNT.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_DISCOUNT.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("热销", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_HOT_SALE.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_HOT_SALE.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("特价", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LARGE_COUPON.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LARGE_COUPON.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("特惠", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_PREFERENTIAL.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_PREFERENTIAL.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("品牌", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_BRAND.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_BRAND.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("母婴", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_MOTHER_BABY.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_MOTHER_BABY.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("时尚", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_FASHION.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_FASHION.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("直播", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LIVE.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LIVE.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("精选", TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SELECTION.getType(), TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SELECTION.getCode()));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_bug;
    }
}
