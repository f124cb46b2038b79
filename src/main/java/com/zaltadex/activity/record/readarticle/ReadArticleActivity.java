/*
 * Shows a tabbed article picker whose tabs come from the string array read_article_name_code_list.
 * onCreate reads the start tab from the intent, then builds the channel list, then one
 * ReadArticleSubFragment per channel, then the ProductPagerAdapter, and finally selects the tab.
 * That order matters: the fragment loop and the adapter both read mSelectedChannels, so they see
 * nothing unless initChannelData has run first. The title bar's back button closes the screen. Its
 * right button opens a confirm dialog that hands off to LangsonghuiUtil.
 */
package com.zaltadex.activity.record.readarticle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.home.ChannelInfo;
import com.zaltadex.activity.main.product.home.ProductPagerAdapter;
import com.zaltadex.activity.search.gloable.SearchActivity;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.otherapps.LangsonghuiUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadArticleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReadArticleActivity";

    /**
     * Intent extra key for the zero-based tab to open; startActivity writes it and onCreate reads
     * it.
     */
    public static final String PARAM_INDEX = "PARAM_INDEX";
    public static final String PARAM_IS_HIDE_TITLE = "PARAM_IS_HIDE_TITLE";
    /**
     * These two lists run in parallel: the fragment at position i shows the channel at position i,
     * because initChannelFragments adds one fragment per channel in list order, and the adapter
     * receives both lists.
     */
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private List<ChannelInfo> mSelectedChannels = new ArrayList<>();
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;
    private ProductPagerAdapter mArticlePagerAdapter;
    /**
     * Stays 0 when the intent carries no extras at all, but becomes 1 when extras exist without
     * PARAM_INDEX, because of the default passed to getInt.
     */
    private int mPageIndex;

    /**
     * Static launcher so callers pass the start tab under the right key instead of building the
     * intent themselves.
     */
    public static void startActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, ReadArticleActivity.class);
        intent.putExtra(PARAM_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        StatusBarUtil.setLightMode(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With extras present but no index, the screen opens on the second tab, position 1,
            // rather than the first.
            mPageIndex = bundle.getInt(PARAM_INDEX, 1);
        }

        TextView tvTitleRight = (TextView) findViewById(R.id.tv_right);
        tvTitleRight.setVisibility(View.VISIBLE);
        CMAndroidViewUtil.setTextViewLeftDrawable(tvTitleRight, R.mipmap.btn_tool_add);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("选择文稿");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        mSlidingScaleTabLayout = (SlidingScaleTabLayout) findViewById(R.id.tab_channel);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        // Must run in this order: fragments are built from the parsed channels, and the adapter is
        // built from both lists.
        initChannelData();
        initChannelFragments();
        initListener();
        // Opens on the requested tab. ViewPager clamps the index when there are fewer tabs.
        mVpContent.setCurrentItem(mPageIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // The dialog's confirm callback calls checkDownLangsonghuiApk with 0 and null; the
                // new-article action itself never happens inside this screen.
                EaseDialogUtil.showConfirmDialog(ReadArticleActivity.this, "新建文稿，请用朗诵汇APP", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LangsonghuiUtil.checkDownLangsonghuiApk(ReadArticleActivity.this,0, null);
                    }
                });
                break;
            case R.id.tv_right2:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds the pager adapter from the channel and fragment lists, attaches it to the ViewPager,
     * and links the tab strip to that pager.
     */
    public void initListener() {
        mArticlePagerAdapter = new ProductPagerAdapter(mChannelFragments, mSelectedChannels, getSupportFragmentManager());
        mVpContent.setAdapter(mArticlePagerAdapter);
        // The offscreen limit equals the channel count, so every tab's fragment stays retained
        // while the user swipes instead of being rebuilt.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());
        mSlidingScaleTabLayout.setViewPager(mVpContent);
        // onCreate calls setCurrentItem(mPageIndex) right after this method returns, so this
        // selection of position 1 only lasts until then.
        mVpContent.setCurrentItem(1);
    }


    private void initChannelFragments() {
        for (ChannelInfo channelInfo : mSelectedChannels) {
            ReadArticleSubFragment readArticleSubFragment = new ReadArticleSubFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_CHANNEL_CODE", channelInfo.getChannelCode());
            readArticleSubFragment.setArguments(bundle);
            mChannelFragments.add(readArticleSubFragment);
        }
    }


    private void initChannelData() {
        String[] res = getResources().getStringArray(R.array.read_article_name_code_list);
        for (int i = 0; i < res.length; i++) {
            String item = res[i];

            // Each entry has the form "name-code"
            if (!TextUtils.isEmpty(item)) {
                // Each entry must contain a dash followed by an integer. For example, "A-2" gives
                // name "A" and code 2. An entry with no dash makes array[1] throw, and a
                // non-numeric code makes parseInt throw. Empty entries are skipped.
                String[] array = item.split("-");

                String channelName = array[0];
                int channelCode = Integer.parseInt(array[1]);
                mSelectedChannels.add(new ChannelInfo(channelName, channelCode));
            }
        }

    }

}
