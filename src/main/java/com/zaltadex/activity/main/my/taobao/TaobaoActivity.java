/*
 * Shows a tabbed shopping home screen with nine fixed channels, one TaobaoFragment page per
 * channel. onCreate must build the channel list first, then one fragment per channel, then the
 * pager adapter that binds both to the ViewPager and the sliding tab strip. Only after that does
 * it select the tab index passed in the launch intent. The two static launchers differ only in how
 * they start the activity and the boolean flag they store. The search button opens
 * TaobaoSearchActivity through ProxyActivityManager.
 */
package com.zaltadex.activity.main.my.taobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.article.fragment.ArticlePagerAdapter;
import com.zaltadex.activity.article.info.ArticleChannelInfo;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.constant.TaobaoConstants;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.CMAndroidViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝首页
 */
public class TaobaoActivity extends BaseActivity {
    private static final String TAG = "TaobaoActivity";
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;

    /**
     * Kept in step with mSelectedChannels by index: the fragment at position i shows the channel
     * at position i.
     */
    private List<BaseFragment> mChannelFragments = new ArrayList<>();

    private ArticlePagerAdapter mArticlePagerAdapter;
    private List<ArticleChannelInfo> mSelectedChannels = new ArrayList<>();
    /**
     * Read from the intent. It is true only when the screen was opened by startActivityForResult.
     */
    private boolean mIsToGetData = false;

    /**
     * Intent extra keys shared by the two launchers and onCreate.
     */
    private static final String PARAM_TAB_INDEX_TO_SHOW = "PARAM_TAB_INDEX_TO_SHOW";
    private static final String PARAM_IS_TO_GET_DATA = "PARAM_IS_TO_GET_DATA";

    /**
     * Opens the screen on the given tab, with the data flag set to false.
     */
    public static void startActivity(Activity activity , int index) {
        Intent mIntent = new Intent(activity, TaobaoActivity.class);
        mIntent.putExtra(PARAM_TAB_INDEX_TO_SHOW, index);
        mIntent.putExtra(PARAM_IS_TO_GET_DATA, false);
        activity.startActivity(mIntent);
    }

    /**
     * Same as startActivity, but the flag is set to true and the caller's requestCode is passed
     * on, so the caller gets a result callback.
     */
    public static void startActivityForResult(Activity activity , int index,int requestCode) {
        Intent mIntent = new Intent(activity, TaobaoActivity.class);
        mIntent.putExtra(PARAM_TAB_INDEX_TO_SHOW, index);
        mIntent.putExtra(PARAM_IS_TO_GET_DATA, true);
        activity.startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        StatusBarUtil.setLightMode(this);

        ((TextView) findViewById(R.id.tv_title)).setText("精品优选");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        TextView rightTv = (TextView) findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(rightTv,R.mipmap.btn_tool_search);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyActivityManager mProxyActivityManager = ProxyActivityManager.getInstance();
                // Opens the search screen through ProxyActivityManager rather than with a plain
                // Intent.
                mProxyActivityManager.startActivity(TaobaoActivity.this,TaobaoSearchActivity.class);

            }
        });

        mSlidingScaleTabLayout = (SlidingScaleTabLayout) findViewById(R.id.tab_channel);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);

        // The order matters: fragments are built from the channel list, and initListener sizes and
        // fills the adapter from both lists. Swapping these calls would leave the pager empty.
        initChannelData();
        initChannelFragments();
        initListener();

        // Runs after the adapter is attached, so setCurrentItem has pages to pick from. Without
        // extras the pager stays on the first tab, and a missing index also defaults to 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int index = extras.getInt(PARAM_TAB_INDEX_TO_SHOW, 0);
            mIsToGetData = extras.getBoolean(PARAM_IS_TO_GET_DATA, false);
            mVpContent.setCurrentItem(index);
        }
    }

    @Override
    public void processLogic(final Bundle savedInstanceState) {

        // Applies StatusBarUtil's translucent style with 0 and the root layout_all view, on top of
        // the light mode set in onCreate.
        StatusBarUtil.setTranslucentForImageView(this,0, findViewById(R.id.layout_all));

    }

    public void initListener() {
        // The adapter gets both lists, the fragments for the pages and the channel infos alongside
        // them.
        mArticlePagerAdapter = new ArticlePagerAdapter(mChannelFragments,mSelectedChannels, getSupportFragmentManager());
        mVpContent.setAdapter(mArticlePagerAdapter);
        // The offscreen limit equals the channel count, 9 here. Every page that has been created
        // stays alive instead of being destroyed and rebuilt while swiping.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        // The tab strip takes its tabs from the pager, so it must be linked after setAdapter.
        mSlidingScaleTabLayout.setViewPager(mVpContent);

        // All three callbacks are empty, so a page change triggers nothing beyond the pager and
        // tab strip themselves.
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

    }

    private void initChannelFragments() {
         // Builds one fragment per channel, in list order. Each one gets that channel's type and
         // code as arguments under the keys written here.
         for (ArticleChannelInfo channelInfo : mSelectedChannels) {
            TaobaoFragment mChannelFragment = new TaobaoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_CHANNEL_TPYE", channelInfo.getType());
            bundle.putInt("PARAM_CHANNEL_CODE", channelInfo.getCode());
            mChannelFragment.setArguments(bundle);
            mChannelFragments.add(mChannelFragment);
        }
    }

    private void initChannelData() {
        // The order of these additions sets the tab order and the meaning of
        // PARAM_TAB_INDEX_TO_SHOW. For example, index 0 opens "推荐" and index 4 opens "品牌".
        mSelectedChannels.add(new ArticleChannelInfo("推荐",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_DISCOUNT.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_DISCOUNT.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("热销",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_HOT_SALE.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_HOT_SALE.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("特价",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LARGE_COUPON.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LARGE_COUPON.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("特惠",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_PREFERENTIAL.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_PREFERENTIAL.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("品牌",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_BRAND.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_BRAND.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("母婴",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_MOTHER_BABY.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_MOTHER_BABY.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("时尚",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_FASHION.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_FASHION.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("直播",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LIVE.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LIVE.getCode()));

        mSelectedChannels.add(new ArticleChannelInfo("精选",
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SELECTION.getType(),
                TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SELECTION.getCode()));

    }

    /**
     * The back and search buttons use their own anonymous listeners, so nothing is routed through
     * this method.
     */
    @Override
    public void onClick(View v) {
    }


}
