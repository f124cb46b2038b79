/*
 * Shows the lyric text of one review entry in the shared review detail layout, with the manager
 * buttons hidden. startActivity serialises the ReviewInfo to JSON with Gson, and onCreate parses
 * that string back. If parsing gives null, the screen closes at once.
 */
package com.zaltadex.activity.main.my.review.productlrc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.ReviewInfo;
import com.zaltadex.manager.JsonParserManager;

/**
 * The lyric text sent for a product, as its review entry holds it.
 */
public class ReviewProductLrcDetailActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * The review entry goes along as JSON.
     */
    public static void startActivity(Activity activity, ReviewInfo reviewInfo) {
        // Sent as a string rather than a Parcelable; onCreate reads it with getIntentString.
        ProxyActivityManager.startActivity(activity, ReviewProductLrcDetailActivity.class, new Gson().toJson(reviewInfo));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_detail);
        ((TextView) findViewById(R.id.tv_title)).setText("作品歌词");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // The layout is shared with the article review, whose decision buttons sit in this group;
        // here there is nothing to decide.
        findViewById(R.id.layout_manager).setVisibility(View.GONE);

        ReviewInfo reviewInfo = JsonParserManager.parserByGson(ProxyActivityManager.getIntentString(getActivity()), ReviewInfo.class);
        // A missing or unparsable extra ends the screen before the text views are filled.
        if (reviewInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText("作品 " + reviewInfo.getReviewTargetId());
        ((TextView) findViewById(R.id.tv_content)).setText(reviewInfo.getReviewContent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
