package com.zaltadex.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;

/**
 * A topic's page, opened from a "#topic#" tag in a text or a page: the topic under the title bar.
 * Nothing the app or its server holds lists what a topic tags, so the page shows the topic alone.
 */
public class TopicDetailActivity extends BaseActivity {
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    private static final String PARAM_TOPIC_NAME = "PARAM_TOPIC_NAME";

    public static void startActivity(Activity activity, int topicId) {
        startActivity(activity, topicId, null);
    }

    public static void startActivity(Activity activity, int topicId, String topicName) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_TOPIC_NAME, topicName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.topic_title);
        String name = getIntent().getStringExtra(PARAM_TOPIC_NAME);
        ((TextView) findViewById(R.id.tv_topic_name)).setText("#" + (TextUtils.isEmpty(name)
                ? String.valueOf(getIntent().getIntExtra(PARAM_TOPIC_ID, 0)) : name) + "#");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
