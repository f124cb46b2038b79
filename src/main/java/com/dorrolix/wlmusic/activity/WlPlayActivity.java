/*
 * Shows the shared play bean's name, programme and logo, then starts WlMusicService, which plays
 * whatever WlBaseMusicActivity.liveUrl names. The button label follows the service's static
 * playing flag, and each click sends ACTION_PAUSE, which toggles playback.
 */
package com.dorrolix.wlmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolix.wlmusic.base.WlBaseMusicActivity;
import com.dorrolix.wlmusic.beans.WlPlayBean;
import com.dorrolix.wlmusic.service.WlMusicService;
import com.zaltadex.R;
import com.zaltadex.util.glide.GlideUtils;

/**
 * Plays the chosen channel (the play bean) through WlMusicService: its logo, name and programme,
 * and a play/pause button.
 */
public class WlPlayActivity extends WlBaseMusicActivity implements View.OnClickListener {
    private TextView mPlayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wl_activity_wl_play);
        WlPlayBean playBean = getPlayBean();
        setTitle(playBean.getName());
        setBackView();
        ((TextView) findViewById(R.id.tv_content)).setText(playBean.getSubname());
        GlideUtils.load(this, playBean.getImg(), (ImageView) findViewById(R.id.iv_img));
        mPlayButton = findViewById(R.id.play_ok_button);
        mPlayButton.setOnClickListener(this);
        startService(new Intent(this, WlMusicService.class));
        // The label names the next action, 暂停 while playing and 播放 while paused; the service
        // starts playing when it gets a new address.
        mPlayButton.setText("暂停");
    }

    @Override
    public void onClick(View v) {
        // The flag is read before the intent is sent because startService is delivered later on
        // the main thread, so the service has not toggled yet. The new label is therefore the
        // opposite of the old state.
        boolean wasPlaying = WlMusicService.isPlaying();
        startService(new Intent(this, WlMusicService.class).setAction(WlMusicService.ACTION_PAUSE));
        mPlayButton.setText(wasPlaying ? "播放" : "暂停");
    }

    @Override
    public void onClickBack() {
        // Back only closes the screen; the service is not stopped here, so the stream keeps
        // playing.
        finish();
    }
}
