/*
 * Builds a tabbed page of poetry channels from a string-array resource and opens it on the tab
 * given by the caller. Each array entry holds a tab title and a channel code. Every entry yields a
 * tab title and a PoetryFragment that receives the same code as an argument. A ViewPager holds the
 * fragments and a sliding tab strip follows it.
 */
package com.zaltadex.activity.poetry;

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
import com.zaltadex.base.BaseActivity;
import com.zaltadex.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Poems by channel (poetry_name_code_list_no_follow), one PoetryFragment per tab, opened on the
 * given tab.
 */
public class PoetryActivity extends BaseActivity {
    private static final String PARAM_TAB_INDEX = "PARAM_TAB_INDEX";

    /**
     * tabIndex is the zero-based position of the tab to open first.
     */
    public static void startActivity(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, PoetryActivity.class);
        intent.putExtra(PARAM_TAB_INDEX, tabIndex);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the article screen's layout; its second right-hand button is hidden here.
        setContentView(R.layout.activity_article);
        ((TextView) findViewById(R.id.tv_title)).setText("古诗词");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right2).setVisibility(View.GONE);

        List<ArticleChannelInfo> channels = new ArrayList<>();
        List<BaseFragment> fragments = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.poetry_name_code_list_no_follow)) {
            // Empty entries are skipped, so they create neither a tab nor a fragment.
            if (!TextUtils.isEmpty(item)) {
                // An entry such as name-5 gives title "name" and code 5. A code that is not a
                // number makes parseInt throw.
                String[] nameCode = item.split("-");
                channels.add(new ArticleChannelInfo(nameCode[0], Integer.parseInt(nameCode[1])));
                Bundle bundle = new Bundle();
                bundle.putInt(PoetryFragment.PARAM_CHANNEL_CODE, Integer.parseInt(nameCode[1]));
                PoetryFragment fragment = new PoetryFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        ViewPager viewPager = findViewById(R.id.vp_content);
        viewPager.setAdapter(new ArticlePagerAdapter(fragments, channels, getSupportFragmentManager()));
        // A limit equal to the tab count keeps every channel's fragment alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(channels.size());
        ((SlidingScaleTabLayout) findViewById(R.id.tab_channel)).setViewPager(viewPager);
        // Called after the tab strip is attached so that the strip follows. ViewPager clamps an
        // index outside the tab range, and without the extra tab 0 opens.
        viewPager.setCurrentItem(getIntent().getIntExtra(PARAM_TAB_INDEX, 0));
    }

    @Override
    public void onClick(View v) {
        // Back is the only click handled here.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
