/*
 * Builds a four-tab screen for Mandarin spoken-evaluation samples, with a ViewPager and a sliding
 * tab strip over three SampleFragment tabs (types 1, 2, 4) and one OralFragment tab (type 1024).
 * onCreate fills the channel list and the fragment list in the same order (字词, 句子, 段落, 我的) before
 * initListener hands both to one ArticlePagerAdapter. The "+" button opens a text-input screen for
 * a result. Text returned from it, or passed in the launch intent, is sent to SampleNetController
 * as a new sample. On success VoiceSignActivity opens with the created SampleInfo.
 */
package com.zaltadex.activity.oral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.article.fragment.ArticlePagerAdapter;
import com.zaltadex.activity.article.info.ArticleChannelInfo;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.bean.constant.TaobaoConstants;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.net.SampleNetController;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通话口语评测风格主界面
 */
public class OralActivity extends BaseActivity {
    /**
     * Request code for the text-input screen, checked again in onActivityResult; onCreate also
     * reuses it to push launch-time content through the same path.
     */
    public static final int EDIT_ADD_ONE_ORAL_CODE = 2;

    /**
     * Extra keys read back in onCreate; a missing tab index falls back to 0 and a missing flag to
     * false.
     */
    private static final String PARAM_TAB_INDEX_TO_SHOW = "PARAM_TAB_INDEX_TO_SHOW";
    private static final String PARAM_IS_TO_GET_DATA = "PARAM_IS_TO_GET_DATA";

    private static final String TAG = "OralActivity";

    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mVpContent;
    private ArticlePagerAdapter mArticlePagerAdapter;

    /**
     * Channel descriptors in tab order; the list size also sets the ViewPager's offscreen page
     * limit.
     */
    private List<ArticleChannelInfo> mSelectedChannels = new ArrayList<>();
    private List<BaseFragment> mChannelFragments = new ArrayList<>();

    private boolean mIsToGetData = false;

    public OralActivity() {
    }


    /**
     * The tab index is not range-checked here; ViewPager.setCurrentItem clamps it to the available
     * pages, so 9 with four tabs shows the last one.
     */
    public static void startActivity(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, OralActivity.class);
        intent.putExtra(PARAM_TAB_INDEX_TO_SHOW, tabIndex);
        intent.putExtra(PARAM_IS_TO_GET_DATA, false);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with a text to practise, added as a sample as if typed through the "+"
     * button.
     */
    public static void startActivity(Activity activity, String content) {
        // No tab extra is set, so onCreate falls back to tab 0. The text goes under the same key
        // onActivityResult reads from the input screen's reply, letting one handler serve both.
        Intent intent = new Intent(activity, OralActivity.class);
        intent.putExtra("PARAM_EDIT_CONTENT", content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral);
        StatusBarUtil.setLightMode(this);

        ((TextView) findViewById(R.id.tv_title)).setText("普通话口语评测");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvToolAdd = findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(tvToolAdd, R.mipmap.btn_tool_add);
        tvToolAdd.setVisibility(View.VISIBLE);
        tvToolAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text comes back under EDIT_ADD_ONE_ORAL_CODE and is handled in
                // onActivityResult.
                InputTextToReadActivity.startActivityForGetContent(OralActivity.this, "口语字句", "", 100, EDIT_ADD_ONE_ORAL_CODE);
            }
        });

        mSlidingScaleTabLayout = (SlidingScaleTabLayout) findViewById(R.id.tab_channel);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);

        // Both lists must be filled before initListener, which builds the adapter from them and
        // sizes the offscreen limit from the channel count.
        initChannelData();
        initChannelFragments();

        initListener();

        // Both startActivity helpers put at least one extra, so the bundle is non-null on those
        // paths.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int tabIndex = bundle.getInt(PARAM_TAB_INDEX_TO_SHOW, 0);
            mIsToGetData = bundle.getBoolean(PARAM_IS_TO_GET_DATA, false);
            mVpContent.setCurrentItem(tabIndex);
            // Recreation with saved state keeps the same launch intent; without the null check a
            // rotation would add the same sample a second time.
            if (savedInstanceState == null && bundle.containsKey("PARAM_EDIT_CONTENT")) {
                // The launch intent serves as result data, so its PARAM_EDIT_CONTENT is validated
                // and uploaded exactly like typed text.
                onActivityResult(EDIT_ADD_ONE_ORAL_CODE, Activity.RESULT_OK, getIntent());
            }
        }
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.layout_all));
    }

    public void initListener() {
        mArticlePagerAdapter = new ArticlePagerAdapter(mChannelFragments, mSelectedChannels, getSupportFragmentManager());
        mVpContent.setAdapter(mArticlePagerAdapter);
        // With four channels the limit is 4, enough to keep every tab's fragment alive once
        // created instead of rebuilding it on swipe.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());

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

    @Override
    public void onClick(View v) {

    }

    //activity返回处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes and non-OK results fall through with no effect, e.g. the user
        // backing out of the input screen.
        if (requestCode == EDIT_ADD_ONE_ORAL_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String content = bundle.getString("PARAM_EDIT_CONTENT");
                    // Null, empty or whitespace-only text is rejected with a toast; "  " trims to
                    // "" and never reaches the network.
                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                        ToastUtil.show("用户名不能为空");
                    } else {
                        LogUtils.e(TAG, "content=" + content);
                        // The upload is asynchronous and this screen stays open. On success the
                        // returned SampleInfo is passed to VoiceSignActivity through
                        // ProxyActivityManager; on error the server's message is shown.
                        SampleNetController.getInstance().excuteAddSample(content, new SampleNetController.SampleAddListener() {
                            @Override
                            public void onAddSampleSuccess(SampleInfo sampleInfo) {
                                ProxyActivityManager.getInstance().startActivity(OralActivity.this, VoiceSignActivity.class, sampleInfo);
                            }

                            @Override
                            public void onAddSampleError(String errorCode, String errorMsg) {
                                ToastUtil.show(errorMsg);
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Creates one fragment per tab in the same order as initChannelData. SampleFragment gets the
     * same argument keys as OralFragment's constants, written as literals.
     */
    private void initChannelFragments() {

        SampleFragment vocabularyFragment = new SampleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CHANNEL_TPYE", 1);
        bundle.putString("PARAM_CHANNEL_TITLE", "字词");
        vocabularyFragment.setArguments(bundle);
        mChannelFragments.add(vocabularyFragment);

        SampleFragment sentenceFragment = new SampleFragment();
        bundle = new Bundle();
        bundle.putInt("PARAM_CHANNEL_TPYE", 2);
        bundle.putString("PARAM_CHANNEL_TITLE", "句子");
        sentenceFragment.setArguments(bundle);
        mChannelFragments.add(sentenceFragment);

        SampleFragment paragraphFragment = new SampleFragment();
        bundle = new Bundle();
        bundle.putInt("PARAM_CHANNEL_TPYE", 4);
        bundle.putString("PARAM_CHANNEL_TITLE", "段落");
        paragraphFragment.setArguments(bundle);
        mChannelFragments.add(paragraphFragment);

        OralFragment myOralFragment = new OralFragment();
        bundle = new Bundle();
        bundle.putInt(OralFragment.PARAM_CHANNEL_TPYE, 1024);
        bundle.putString(OralFragment.PARAM_CHANNEL_TITLE, "我的");
        myOralFragment.setArguments(bundle);
        mChannelFragments.add(myOralFragment);
    }

    /**
     * Channel ids 1, 2, 4 and 1024 match the types given to the fragments at the same positions;
     * the third argument is a code taken from the TaobaoConstants enum.
     */
    private void initChannelData() {
        mSelectedChannels.add(new ArticleChannelInfo("字词", 1, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_DISCOUNT.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("句子", 2, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_HOT_SALE.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("段落", 4, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_LARGE_COUPON.getCode()));
        mSelectedChannels.add(new ArticleChannelInfo("我的", 1024, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_PREFERENTIAL.getCode()));
    }

}
