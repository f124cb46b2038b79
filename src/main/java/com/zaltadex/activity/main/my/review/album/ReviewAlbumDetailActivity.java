/*
 * The album arrives as a JSON string through ProxyActivityManager and is parsed back with
 * JsonParserManager. Its name, introduction and image are shown; if parsing gives null, the screen
 * closes. The first button sends status 0 and the second sends status 3 through
 * AlbumNetController. Success shows a toast and closes the screen; an error shows the message and
 * leaves it open.
 */
package com.zaltadex.activity.main.my.review.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.AlbumNetController;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;

/**
 * One album under review (the review list asks for status 2): the manager passes it (status 0)
 * or turns it down (status 3), which takes it off that list.
 */
public class ReviewAlbumDetailActivity extends BaseProxyActivity implements View.OnClickListener, AlbumNetController.AlbumNetControllerListener {
    private AlbumInfo mAlbumInfo;

    /**
     * The album goes along as JSON.
     */
    public static void startActivity(Activity activity, AlbumInfo albumInfo) {
        // Serialized with Gson here and parsed back in onCreate.
        ProxyActivityManager.startActivity(activity, ReviewAlbumDetailActivity.class, new Gson().toJson(albumInfo));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_detail);
        ((TextView) findViewById(R.id.tv_title)).setText("专辑审核");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        // The shared review layout has a third button that this screen does not use.
        findViewById(R.id.button3).setVisibility(View.GONE);

        mAlbumInfo = JsonParserManager.parserByGson(ProxyActivityManager.getIntentString(getActivity()), AlbumInfo.class);
        // Returning here keeps the lines below from using a null album.
        if (mAlbumInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(mAlbumInfo.getAlbumName());
        ((TextView) findViewById(R.id.tv_content)).setText(mAlbumInfo.getAlbumIntroduce());
        ImageView imageView = findViewById(R.id.iv_image);
        // The layout's image view is made visible here, since albums have a cover.
        imageView.setVisibility(View.VISIBLE);
        GlideUtils.loadRectangle(getActivity(), mAlbumInfo.getAlbumImage(), imageView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.button1) {
            // Pass: status 0.
            AlbumNetController.getInstance().excuteUpdateAlbumStatus(mAlbumInfo.getAlbumId(), 0, 0, this);
        } else if (id == R.id.button2) {
            // Turn down: status 3.
            AlbumNetController.getInstance().excuteUpdateAlbumStatus(mAlbumInfo.getAlbumId(), 3, 0, this);
        }
    }

    @Override
    public void onUpdateAlbumSuccess(int position, int albumStatus) {
        ToastUtil.show("更新成功");
        // The screen closes once the status is saved.
        finish();
    }

    @Override
    public void onUpdateAlbumError(String msg) {
        // The screen stays open so the manager can try again.
        ToastUtil.show(msg);
    }
}
