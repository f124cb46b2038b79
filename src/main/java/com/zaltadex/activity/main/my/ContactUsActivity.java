/*
 * Shows the contact_us_content string in the shared text-page layout; back closes the screen.
 */
package com.zaltadex.activity.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;

/**
 * 联系我们: how to reach the app's makers.
 */
public class ContactUsActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText("联系我们");
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.contact_us_content);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the back button.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
