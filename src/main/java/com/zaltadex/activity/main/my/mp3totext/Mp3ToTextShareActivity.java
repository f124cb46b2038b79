/*
 * Shows a finished conversion's title and text in two editable fields and offers ways to use them.
 * Both strings arrive as the two intent strings passed through ProxyActivityManager and are kept
 * in mTitle and mContent. The edit action opens EditArticleActivity with the fields as the user
 * has changed them, while the send, share and copy actions use the stored strings joined by a
 * newline, so edits in the fields do not reach them.
 */
package com.zaltadex.activity.main.my.mp3totext;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.article.edit.EditArticleActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.util.share.CMSendActionHelper;

public class Mp3ToTextShareActivity extends BaseProxyActivity implements View.OnClickListener {
    private String mTitle;
    private String mContent;
    public EditText mEditTextTitle;
    public EditText mEditTextContent;

    @Override
    public void onClick(View v) {
        // Both the edited values and the stored text are built on every click, including a click
        // on back.
        final String realTitle = mEditTextTitle.getText().toString();
        final String realContent = mEditTextContent.getText().toString();
        // The stored title and content joined by a newline: "Talk" and "Hello" give "Talk\nHello".
        final String titleContent = mTitle + "\n" + mContent;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.textView_layout0:
                // Only this action takes the text as currently edited.
                EditArticleActivity.startEditArticleActivity(getActivity(),realTitle,realContent);
                break;
            case R.id.textView_layout1:
                CMSendActionHelper.getInstance().sendTextToWXFriend(titleContent);
                break;
            case R.id.textView_layout2:
                CMSendActionHelper.getInstance().sendTextToQQFriend(titleContent);
                break;
            case R.id.textView_layout3:
                DiscoClipboardManager.getInstance().copyText(titleContent);
                break;
            case R.id.textView_layout4:
                final String shareTitle = "朗读大师分享";
                CMSendActionHelper.getInstance().sendText(titleContent,shareTitle);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mp3_text_share);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("分享文字");
        // The title and content are read before the fields are filled, since the fields are set
        // from these two members.
        mTitle = ProxyActivityManager.getIntentString(getActivity());
        mContent = ProxyActivityManager.getIntentString2(getActivity());

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.textView_layout0).setOnClickListener(this);
        findViewById(R.id.textView_layout1).setOnClickListener(this);
        findViewById(R.id.textView_layout2).setOnClickListener(this);
        findViewById(R.id.textView_layout3).setOnClickListener(this);
        findViewById(R.id.textView_layout4).setOnClickListener(this);

        mEditTextTitle = (EditText)findViewById(R.id.edit_text_title);
        mEditTextContent = (EditText)findViewById(R.id.edit_text_content);
        mEditTextTitle.setText(mTitle);
        mEditTextContent.setText(mContent);
    }
}
