/*
 * startActivity packs a title and a type mask into the intent. onCreate shows the title and, on
 * first creation only, adds a WebSitesFragment with the mask and title as its arguments.
 */
package com.zaltadex.activity.main.websits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;

/**
 * The web sites of some site types (a bit mask of webSiteType, e.g. 2 the headlines, 8 foreign
 * language sites) under a title, shown by WebSitesFragment.
 */
public class WebSitesActivity extends BaseActivity {
    /**
     * These keys belong only to this activity's intent. The fragment gets its values under its own
     * PARAM_ keys.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_TYPES = "PARAM_TYPES";

    public static void startActivity(Activity activity, String title, int webSiteTypes) {
        Intent intent = new Intent(activity, WebSitesActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_TYPES, webSiteTypes);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_sites);
        String title = getIntent().getStringExtra(PARAM_TITLE);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // After recreation the fragment manager restores the fragment it already added, so adding
        // another here would stack two lists.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // When the intent has no mask, 16 is passed on.
            bundle.putInt(WebSitesFragment.PARAM_TYPE, getIntent().getIntExtra(PARAM_TYPES, 16));
            bundle.putString(WebSitesFragment.PARAM_TITLE, title);
            WebSitesFragment fragment = new WebSitesFragment();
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
