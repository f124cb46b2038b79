/*
 * Shows a screen with four tab pages in a view pager driven by a sliding tab layout, plus a title
 * bar with back and help buttons. onCreate binds the views, builds the pages and tab titles, and
 * sets up the title bar. The help button opens a popup anchored at its screen position, and the
 * item picked there is returned through onEditItemClick, which plays a matching video.
 */
package com.zaltadex.activity.main.weixin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.article.fragment.ArticleFragment;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.activity.main.weixin.audio.WXAudioFragment;
import com.zaltadex.activity.main.weixin.sougou.WebSougouFragment;
import com.zaltadex.activity.main.weixin.wxcopy.WXCopyFragment;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

public class WeixinSpeechActivity extends BaseActivity implements HomePopWindow.HomePopWindowListener {

    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.uc_tablayout)
    public SlidingScaleTabLayout mSlidingScaleTabLayout;

    @BindView(R.id.uc_viewpager)
    public ViewPager mViewPager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                int[] location = new int[2];
                // The button's screen coordinates are passed to the popup so it can be placed next
                // to the button.
                v.getLocationOnScreen(location);
                HomePopWindow.getInstance().showPopWindow(38, v, location[0], location[1], this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_speech);
        // Must run before initTab, which uses the bound pager and tab layout.
        ButterKnife.bind(this);
        initTab();
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvTitle.setText("微信朗读");

        TextView tvRight = ((TextView) findViewById(R.id.tv_right));
        tvRight.setText("使用说明");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    private void initTab() {
        List<Fragment> fragments = getFragments();
        // Titles are matched to pages by position, so this order must match the order in
        // getFragments.
        String[] mTitles = new String[]{"复制朗读", "文章公众号", "搜狗微信", "发送音频"};
        MyFragmentPagerAdapter mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, mTitles);
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new WXCopyFragment());

        String url = "https://mp.weixin.qq.com";
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        // The article page gets only the host part of the address, under the key PARAM_URL_HOST.
        bundle.putString("PARAM_URL_HOST", UrlUtils.getHost(url));
        articleFragment.setArguments(bundle);
        fragments.add(articleFragment);

        fragments.add(WebSougouFragment.getInstance("https://weixin.sogou.com"));

        fragments.add(new WXAudioFragment());
        return fragments;
    }

    @Override
    public void onEditItemClick(View view, int popType, int type, String showName, int listViewPostion) {
        // Each of the two copy-read popup actions plays its own help video; any other action does
        // nothing.
        if (type == HomePopData.ACTION_WX_READ_COPY_READ) {
            PlayVideoGsyActivity.startActivity(this, "https://videos.cdnhost.example/Record21.mp4");
        } else if (type == HomePopData.ACTION_WX_READ_COPY_ARTICLE_READ) {
            PlayVideoGsyActivity.startActivity(this, "https://videos.cdnhost.example/Record2.mp4");
        }

    }
}
