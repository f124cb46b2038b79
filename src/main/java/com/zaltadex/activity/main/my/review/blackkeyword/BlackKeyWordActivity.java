/*
 * Sets up a screen with a fixed title and a back control that closes the activity. onClick handles
 * only the back view; every other click falls through the switch without effect.
 */
package com.zaltadex.activity.main.my.review.blackkeyword;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.zaltadex.app.proxy.BaseProxyActivity;

public class BlackKeyWordActivity extends BaseProxyActivity implements View.OnClickListener {

    private EditText edit_key_update_code;
    private SearchInfoPresenterCompl mSearchPresenter;
    private Dialog mDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they find no views to
        // bind.
        setContentView(R.layout.activity_review_black_key_word);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("违禁词后台控制");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
    }
}
