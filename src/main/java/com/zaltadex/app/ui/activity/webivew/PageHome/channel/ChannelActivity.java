/*
 * Hosts a channel fragment under a fixed title with a banner ad and tells the caller whether a
 * channel change was reported. The PARAM_CHANNEL_TYPE extra (default 1) is passed to the fragment,
 * and the activity registers itself as the fragment's listener. onChannelChanged sets a flag. The
 * title-bar back button and the system back key both finish with RESULT_OK and carry that flag
 * under is_home_channel_changed.
 */
package com.zaltadex.app.ui.activity.webivew.PageHome.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.ui.base.BaseAppCompatActivity;
import com.zaltadex.util.FragmentUtil;

public class ChannelActivity extends BaseAppCompatActivity implements View.OnClickListener, ChannelFragment.ChannelFragmentListener {

    /**
     * Stays false until onChannelChanged runs and is never cleared afterwards, so a single
     * reported change makes the result true.
     */
    private boolean channelChanged = false;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("频道添加");

        findViewById(R.id.tv_back).setOnClickListener(this);

        ChannelFragment homeChannelFragment = new ChannelFragment();
        Bundle args = new Bundle();

        // Falls back to 1 when the caller sent no type; the value goes to the fragment unchanged
        // under the same key.
        int type = getIntent().getIntExtra("PARAM_CHANNEL_TYPE", 1);
        args.putInt("PARAM_CHANNEL_TYPE", type);

        homeChannelFragment.b(args);
        homeChannelFragment.setChannelFragmentListener(this);
        FragmentUtil.showFragment(e(), homeChannelFragment, R.id.sub_channel_page);


        AdsMangers.showBannerAD(this, (ViewGroup) findViewById(R.id.adcontainer), 5);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override public void onChannelChanged() {
        channelChanged = true;
    }

    /**
     * Both exits come here, so the result code is always RESULT_OK; the caller can tell a change
     * from no change only by the boolean extra.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_home_channel_changed", channelChanged);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
