/*
 * Shows one article's title and body, then sends the manager's decision for it through
 * ArticleNetController and closes once the server accepts it. The article arrives as the
 * Parcelable that the list screen passes to ProxyActivityManager.startActivity. If it is missing,
 * the screen finishes at once. A failed update only shows the server's message and leaves the
 * screen open for another try.
 */
package com.zaltadex.activity.main.my.review.article;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.manager.net.ArticleNetController;
import com.zaltadex.util.ToastUtil;

/**
 * One article as its author wrote it, and the manager's decision: passed (status 0), not passed
 * (12) or taken down (13), the statuses the article lists show.
 */
public class ReviewArticleDetailActivity extends BaseProxyActivity implements View.OnClickListener, ArticleNetController.ArticleUpdateListener {
    /**
     * Set once in onCreate from the intent; each decision button reads its news id from it.
     */
    private NewsUserInfo mNewsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_detail);
        ((TextView) findViewById(R.id.tv_title)).setText("文章审核");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);

        // Read before the views are filled: with no article the screen ends here, because the
        // setters below would otherwise dereference null.
        mNewsInfo = (NewsUserInfo) ProxyActivityManager.getIntentParcelable(getActivity());
        if (mNewsInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(mNewsInfo.getNewsTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(mNewsInfo.getNewsHtmlLabel())
                ? mNewsInfo.getNewsContents() : Html.fromHtml(mNewsInfo.getNewsHtmlLabel()));
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one status. The listener is this activity, so the reply comes back
        // to onArticleUpdateSuccess or onArticleUpdateError.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.button1) {
            ArticleNetController.getInstance().excuteUpdateArticleStatus(mNewsInfo.getNewsId(), 0, this);
        } else if (id == R.id.button2) {
            ArticleNetController.getInstance().excuteUpdateArticleStatus(mNewsInfo.getNewsId(), 12, this);
        } else if (id == R.id.button3) {
            ArticleNetController.getInstance().excuteUpdateArticleStatus(mNewsInfo.getNewsId(), 13, this);
        }
    }

    @Override
    public void onArticleUpdateSuccess(int code) {
        ToastUtil.show("更新成功");
        // ReviewArticleListActivity has no resume hook, so the decided article stays in that list
        // until a pull-to-refresh.
        finish();
    }

    @Override
    public void onArticleUpdateError(String retMsg) {
        ToastUtil.show(retMsg);
    }
}
