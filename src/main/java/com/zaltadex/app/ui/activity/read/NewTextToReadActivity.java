/*
 * Screen where the user types or edits text to be read aloud, optionally prefilled through launch.
 * The confirm button first passes the text to ReadingActivity. When the favorites store exists and
 * the text is non-empty, it also saves the text as a favorite and toasts one of two messages. It
 * then closes this screen, while the back button only closes it.
 */
package com.zaltadex.app.ui.activity.read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.ui.base.BaseActivity;
import com.zaltadex.favorites.FavoritesManager;
import com.zaltadex.favorites.store.FavoritesStore;
import com.zaltadex.favorites.model.FavoriteItem;
import com.zaltadex.util.Toaster;

public class NewTextToReadActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;

    /**
     * The content travels under the PARAM_CONTENT extra, the same key ReadingActivity reads.
     */
    public static void launch(Activity from, String content) {
        Intent i = new Intent(from, NewTextToReadActivity.class);
        i.putExtra("PARAM_CONTENT", content);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard appears, so the edit
        // field keeps its layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_new_text_to_read);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("新建朗读文字");
        TextView viewById = (TextView) findViewById(R.id.tv_right);
        viewById.setText("确定");
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_text_result);
        editText.clearFocus();

        Intent intent = this.getIntent();
        if (intent != null) {
            String content = intent.getStringExtra("PARAM_CONTENT");
            // Missing or empty content leaves the field as the layout defines it.
            if (!TextUtils.isEmpty(content)) {
                editText.setText(content);
            }
        }
    }

    private void saveToCollection() {
        String content = editText.getText().toString();
        // Reading starts even when the text is empty; only the favorite step below checks for
        // emptiness.
        ReadingActivity.start(this, content);

        FavoritesStore favorites = FavoritesManager.getInstance().getFavorites();
        if (favorites != null && !TextUtils.isEmpty(content)) {
            FavoriteItem item = new FavoriteItem();
            item.setTitle("新建朗读");
            item.setContent(content);
            item.setIconUrl("https://files.example/AppsJson/master/Youinputmesay/files/icon/add_logo.png");
            // The boolean returned by add chooses which of the two toast messages is shown.
            String text = favorites.add(item) ? "添加收藏成功" : "已有此收藏";
            Toaster.show(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                saveToCollection();
                // saveToCollection has already started ReadingActivity, so finishing here leaves
                // the reader in front.
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
