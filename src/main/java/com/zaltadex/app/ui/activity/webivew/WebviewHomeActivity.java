/*
 * Presents web channels as swipeable tabs, with one HomeChannelFragment per title, each given the
 * matching channel type as an int argument. Titles and types come from two string-array resources
 * read by the same index, which replace the hard-coded defaults before use. A hidden
 * BottomChannelTabView is added to the title bar, and setChannelTabVisible shows or hides it with
 * an animation. The back text finishes the activity and the right text opens the history screen.
 * On first creation, incoming extras are forwarded to WebViewActivity.
 */
package com.zaltadex.app.ui.activity.webivew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.m;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.ui.activity.history.HistoryCollectionActivity;
import com.zaltadex.app.ui.activity.webivew.view.BottomChannelTabView;
import com.zaltadex.app.ui.base.BaseAppCompatActivity;
import com.zaltadex.util.AnimUtil;
import com.zaltadex.util.ViewUtil;
import com.zaltadex.view.pagersliding.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class WebviewHomeActivity extends BaseAppCompatActivity implements View.OnClickListener,
        BottomChannelTabView.ChannelTabListener {

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private HomePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Filled once in onCreate in title order; the adapter returns entries by page position, so
     * fragment i belongs to title i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Built in onCreate for this instance. getChannelTabView returns the view built by this
     * instance.
     */
    private BottomChannelTabView channelTabView;
    /**
     * Replaced in onCreate by the resource array; its length is the adapter's page count.
     */
    private String[] tt = {"新闻资讯", "科技财经", "学习文学"};

    public BottomChannelTabView getChannelTabView() {
        return channelTabView;
    }

    /**
     * Also replaced in onCreate; each entry is parsed with Integer.parseInt, so a non-numeric
     * entry throws NumberFormatException during creation.
     */
    private String[] channelTypes = {"101", "103", "104"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_home);


        // 标题栏
        ((TextView) findViewById(R.id.tv_title)).setText("网址导航");
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("历史记录");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        RelativeLayout titleBar = findViewById(R.id.rl_title_bar);
        channelTabView = new BottomChannelTabView(this, SpeechApplication.getInstance().getWebViewModel());
        channelTabView.setshowNavChannelTabViewListener(this);
        // Starts GONE and becomes visible only through setChannelTabVisible.
        channelTabView.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleBar.addView(channelTabView, layoutParams);

        findViewById(R.id.button_open_url2).setOnClickListener(this);

        // 初始化
        tt = getResources().getStringArray(R.array.home_webview_title_list);
        channelTypes = getResources().getStringArray(R.array.home_webview_title_channel_types);
        // channelTypes is indexed with the same i as the titles, so a shorter type array throws
        // ArrayIndexOutOfBoundsException, and extra types are ignored. For example, types 101, 103
        // and 104 give three fragments whose arguments hold 101, 103 and 104.
        for (int i = 0; i < tt.length; i++) {
            HomeChannelFragment homeChannelFragment = new HomeChannelFragment();
            Bundle args = new Bundle();
            args.putInt("PARAM_CHANNEL_TYPE", Integer.parseInt(channelTypes[i]));
            homeChannelFragment.b(args);
            fragments.add(homeChannelFragment);
        }
        // Must come after the loop, because the adapter reads fragments and tt when the pager asks
        // for pages.
        initViewPager();
        // On a first create (not a re-create), any extras forward to WebViewActivity with the
        // PARAM_URL value, an empty favicon and the "from_manifests" statistics label.
        Bundle extras = getIntent().getExtras();
        if (extras != null && savedInstanceState == null) {
            // WebViewActivity.start returns at once when the URL is null or empty, so extras that
            // lack PARAM_URL open nothing.
            WebViewActivity.start(WebviewHomeActivity.this, extras.getString("PARAM_URL"), "", "from_manifests");
        }
    }

    /**
     * Serves pages from the activity's fragments list and tt array: b() returns the count from tt,
     * a(position) returns the fragment and c(position) returns the title. The count comes from tt
     * rather than from fragments, so the two must keep the same length, as they do after onCreate.
     */
    class HomePagerAdapter extends m {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
        }

        @Override
        public int b() {
            return tt.length;
        }

        @Override public Fragment a(int position) {
            return fragments.get(position);

        }

        @Override public CharSequence c(int position) {
            return tt[position];
        }
    }

    /**
     * A null activity starts nothing. A null or empty URL still opens the home screen, but without
     * PARAM_URL, so no page is forwarded.
     */
    public static void start(Activity context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebviewHomeActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("PARAM_URL", url);
        }
        context.startActivity(intent);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        fragmentManager = e();
        pagerAdapter = new HomePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        tabStrip = findViewById(R.id.viewPagerStrip);
        tabStrip.setViewPager(viewPager);

        //设置Tab是自动填充满屏幕的
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColor(Color.parseColor("#076818"));
        //设置Tab Indicator的高度
        tabStrip.setIndicatorHeight(10);

        tabStrip.setDividerColorResource(R.color.white);
        //设置文字默认颜色
        tabStrip.setTextColor(Color.parseColor("#076818"));
        tabStrip.setSelectedTextColor(Color.parseColor("#076818"));

        //设置Tab标题文字的大小
        tabStrip.setTextSize(ViewUtil.dpToPx(this, 18.0F));
        // All three callbacks are empty, so page changes trigger nothing in this activity.
        tabStrip.setOnPageChangeListener(new ViewPager.e() {
            @Override
            public void a(int arg0, float arg1, int arg2) {
            }

            @Override
            public void a(int arg0) {
            }

            @Override
            public void b(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, HistoryCollectionActivity.class));
                break;


        }
    }


    public void setChannelTabVisible(boolean to) {
        // Does nothing until this instance has created the view. The animation starts
        // before the visibility change.
        if (channelTabView != null) {
            if (to) {
                channelTabView.startAnimation(AnimUtil.getInstance().getShowAnimation());
                channelTabView.setVisibility(View.VISIBLE);
            } else {
                channelTabView.startAnimation(AnimUtil.getInstance().getHideAnimation());
                channelTabView.setVisibility(View.GONE);
            }
        }
    }
}
