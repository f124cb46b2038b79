/*
 * Gives the radio screens shared helpers over view ids their layouts must contain: tv_title,
 * tv_right, tv_back and progress_loading_music. The play bean is static, so every screen gets the
 * same instance, and liveUrl is the static address WlMusicService reads when started. onRelease
 * stops the service and clears both. Subclasses override onClickBack and onClickTxtMenu to react
 * to the bar's views.
 */
package com.dorrolix.wlmusic.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrolix.wlmusic.beans.WlPlayBean;
import com.dorrolix.wlmusic.service.WlMusicService;
import com.zaltadex.R;
import com.zaltadex.util.ToastUtil;

/**
 * Base of the radio screens: the title bar of their layouts (back, title, a text menu), a loading
 * view, and the channel being played, shared by the screens and WlMusicService.
 */
public class WlBaseMusicActivity extends AppCompatActivity {
    /**
     * One instance for the whole process; screens fill it and the play screen reads it.
     */
    private static final WlPlayBean sPlayBean = new WlPlayBean();
    /** The stream address being played. */
    public static String liveUrl;

    public WlPlayBean getPlayBean() {
        return sPlayBean;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = findViewById(R.id.tv_title);
        // The title view is optional here, but setRightTxtMenu, setBackView and the loading
        // methods need their views present or fail with a null pointer.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightTxtMenu(String text) {
        TextView menu = findViewById(R.id.tv_right);
        menu.setText(text);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTxtMenu();
            }
        });
    }

    public void setBackView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
    }

    public void showDadaLoad() {
        findViewById(R.id.progress_loading_music).setVisibility(View.VISIBLE);
    }

    public void hideDataLoad() {
        findViewById(R.id.progress_loading_music).setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public void onClickTxtMenu() {
    }

    public void onClickMenu() {
    }

    public void onClickBack() {
    }

    /**
     * Starts the screen from the given context rather than from this activity.
     */
    public void startActivity(Context context, Class<? extends Activity> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** Stops what is playing and forgets it. */
    public void onRelease() {
        stopService(new Intent(this, WlMusicService.class));
        // With liveUrl cleared, a later start of the service plays nothing until a screen sets a
        // new address.
        liveUrl = null;
        sPlayBean.setUrl(null);
    }
}
