/*
 * Shows tabbed article lists, plus a button that opens the article editor. onCreate builds one
 * channel and one ArticleFragment per entry of a string array, gives both lists to
 * ArticlePagerAdapter and ties the tab layout to the pager. When started with the get-data flag,
 * fragments can ask isToGetData and call finishGetData to return a tapped article's title, content
 * and id to the caller as RESULT_OK.
 */
package com.zaltadex.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.article.edit.EditArticleActivity;
import com.zaltadex.activity.article.fragment.ArticleFragment;
import com.zaltadex.activity.article.fragment.ArticlePagerAdapter;
import com.zaltadex.activity.article.info.ArticleChannelInfo;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles by channel (article_name_code_list: the users' own articles, news, tech, learning), one
 * ArticleFragment per tab. Started to get data, a tapped article is handed back instead of read.
 */
public class ArticleActivity extends BaseActivity {
    /**
     * Intent extra keys for the starting tab and the get-data flag.
     */
    private static final String PARAM_TAB_INDEX = "PARAM_TAB_INDEX";
    private static final String PARAM_IS_TO_GET_DATA = "PARAM_IS_TO_GET_DATA";
    /**
     * Read once in onCreate; false when the extra is absent, as in an intent built by
     * startActivity below.
     */
    private boolean mIsToGetData;

    /**
     * Opens the lists on the given tab without setting the get-data flag.
     */
    public static void startActivity(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtra(PARAM_TAB_INDEX, tabIndex);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        mIsToGetData = getIntent().getBooleanExtra(PARAM_IS_TO_GET_DATA, false);
        ((TextView) findViewById(R.id.tv_title)).setText("文章");
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("写文章");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        List<ArticleChannelInfo> channels = new ArrayList<>();
        List<BaseFragment> fragments = new ArrayList<>();
        // Each non-empty entry must read name-code with an integer code; e.g. "News-2" gives the
        // title News and channel code 2. An entry without the dash, or with a code that is not a
        // number, throws here.
        for (String item : getResources().getStringArray(R.array.article_name_code_list)) {
            // Empty entries are skipped, so tab positions count only non-empty entries.
            if (!TextUtils.isEmpty(item)) {
                String[] nameCode = item.split("-");
                channels.add(new ArticleChannelInfo(nameCode[0], Integer.parseInt(nameCode[1])));
                Bundle bundle = new Bundle();
                // The fragment learns its channel only through this argument.
                bundle.putInt(ArticleFragment.PARAM_CHANNEL_CODE, Integer.parseInt(nameCode[1]));
                ArticleFragment fragment = new ArticleFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        ViewPager viewPager = findViewById(R.id.vp_content);
        viewPager.setAdapter(new ArticlePagerAdapter(fragments, channels, getSupportFragmentManager()));
        // With the limit at the channel count, every channel page stays alive, so switching tabs
        // does not rebuild the lists.
        viewPager.setOffscreenPageLimit(channels.size());
        ((SlidingScaleTabLayout) findViewById(R.id.tab_channel)).setViewPager(viewPager);
        // Defaults to the first tab; ViewPager clamps an index beyond the page count.
        viewPager.setCurrentItem(getIntent().getIntExtra(PARAM_TAB_INDEX, 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            // An empty title and empty content open a new article.
            EditArticleActivity.startEditArticleActivity(this, "", "");
        }
    }

    public boolean isToGetData() {
        return mIsToGetData;
    }

    /**
     * Hands the tapped article back to the screen that asked for one.
     */
    public void finishGetData(String title, String content, int newsId) {
        Intent intent = new Intent();
        // These keys must match what the calling screen reads from the result.
        intent.putExtra("PARAM_EDIT_TITLE", title);
        intent.putExtra("PARAM_EDIT_CONTENT", content);
        intent.putExtra("PARAM_NEWS_ID", newsId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
