/*
 * Sets the title and back button, then puts one ArticleFragment into fl_content with 101 as its
 * channel-code argument.
 */
package com.zaltadex.activity.main.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.article.fragment.ArticleFragment;
import com.zaltadex.base.BaseActivity;

/**
 * Today's headlines: the articles of the news channel (101), newest first.
 */
public class TodayNewsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_news_list);
        ((TextView) findViewById(R.id.tv_title)).setText("今日头条");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // This runs only on first creation. After recreation the fragment manager brings back the
        // fragment it already holds, so adding it here again would put a second copy on top.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(ArticleFragment.PARAM_CHANNEL_CODE, 101);
            ArticleFragment fragment = new ArticleFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
