/*
 * Shows the about_content text, filled with the app name and the installed version name read from
 * PackageManager, under a title with a back button.
 */
package com.zaltadex.activity.main.my;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;

/**
 * 关于我们: the app's name and installed version.
 */
public class AboutActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Stays "" if the package lookup fails, so the text is formatted with an empty version.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_content)).setText(getActivity().getString(R.string.about_content, getActivity().getString(R.string.app_name), version));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
