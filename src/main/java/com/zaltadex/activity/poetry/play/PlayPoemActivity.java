package com.zaltadex.activity.poetry.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductUserInfo;

/**
 * Plays a recited poem or card (a product with a background and lyric text) in PlayPoemFragment.
 */
public class PlayPoemActivity extends BaseActivity {
    private static final String PARAM_PRODUCT_INFO = "productInfo";

    public static void startActivity(Activity activity, ProductUserInfo productInfo) {
        Intent intent = new Intent(activity, PlayPoemActivity.class);
        intent.putExtra(PARAM_PRODUCT_INFO, productInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_poem);
        if (savedInstanceState == null) {
            PlayPoemFragment fragment = new PlayPoemFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, fragment).commit();
        }
    }

    /** The loading circle over the fragment while the audio is fetched. */
    public void setLoadingViewGone(boolean isGone) {
        findViewById(R.id.progress_loading_music).setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}
