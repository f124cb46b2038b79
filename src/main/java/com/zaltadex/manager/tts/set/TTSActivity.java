/*
 * Settings screen for text-to-speech reading. It fills its controls from three sources: the
 * music-stream volume from AudioManager, speed, pitch and role from the SpeechManager singleton,
 * and the loop and interval flags from AppAcountCache. It writes each change back to the same
 * place. Seek bars commit only when the finger lifts. A role is picked in RoleActivity and comes
 * back through onActivityResult into onGetTtsRoleInfo, the same method that shows the current role
 * at startup. The right-hand title button resets speed and pitch to 50 and turns both flags off,
 * after the user confirms.
 */
package com.zaltadex.manager.tts.set;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.role.RoleActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.switchbutton.CheckSwitchButton;

public class TTSActivity extends BaseProxyActivity implements View.OnClickListener, OnSeekChangeListener {
    /**
     * Passed to RoleActivity and matched in onActivityResult to recognise the role picker's reply.
     */
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 2;
    private CheckSwitchButton switchButtonReadLoop;
    private CheckSwitchButton switchButtonInteravalMp3;
    private View layout_interval;
    private IndicatorSeekBar read_seekBar_speed;
    private IndicatorSeekBar read_seekBar_pitch;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tts_set);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("朗读设置");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.layout_role_set).setOnClickListener(this);
        findViewById(R.id.tv_tts_button).setOnClickListener(this);
        findViewById(R.id.layout_read_loop_switch).setOnClickListener(this);
        IndicatorSeekBar read_seekBar_volume = findViewById(R.id.read_seekBar_volume);
        read_seekBar_volume.setOnSeekChangeListener(this);
        this.read_seekBar_speed = findViewById(R.id.read_seekBar_speed);
        this.read_seekBar_speed.setOnSeekChangeListener(this);
        this.read_seekBar_pitch = findViewById(R.id.read_seekBar_pitch);
        this.read_seekBar_pitch.setOnSeekChangeListener(this);
        switchButtonReadLoop = findViewById(R.id.switch_button_read_loop);
        switchButtonInteravalMp3 = findViewById(R.id.switch_button_interval_mp3);
        layout_interval = findViewById(R.id.layout_interval);
        // Both switches start from the cached flags, and the interval row is shown only while
        // looping is on.
        switchButtonReadLoop.setChecked(AppAcountCache.isReadLoopOn());
        switchButtonInteravalMp3.setChecked(AppAcountCache.isIntervalMp3On());
        layout_interval.setVisibility(AppAcountCache.isReadLoopOn() ? View.VISIBLE : View.GONE);
        // This listener only shows or hides the interval row. Saving the loop flag happens in
        // onClick for layout_read_loop_switch, where it is gated on VIP status.
        switchButtonReadLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                layout_interval.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The interval flag is saved on every change of this switch.
        switchButtonInteravalMp3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppAcountCache.setIntervalMp3On(isChecked);
            }
        });
        TextView tv_right_button = findViewById(R.id.tv_right_button);
        tv_right_button.setVisibility(View.VISIBLE);
        tv_right_button.setSelected(true);
        tv_right_button.setText("默认设置");
        tv_right_button.setOnClickListener(this);
        // Shows the current role. onGetTtsRoleInfo also sets this role back on SpeechManager.
        onGetTtsRoleInfo(SpeechManager.getInstance().getCurrentNormalRoleInfo());
        this.audioManager = (AudioManager) this.getActivity().getSystemService(AUDIO_SERVICE);
        IndicatorSeekBar volume = this.findViewById(R.id.read_seekBar_volume);
        this.read_seekBar_speed = this.findViewById(R.id.read_seekBar_speed);
        this.read_seekBar_pitch = this.findViewById(R.id.read_seekBar_pitch);
        // Makes the popup indicator show the tick text rather than the raw progress number.
        volume.setIndicatorTextFormat("${TICK_TEXT}");
        this.read_seekBar_speed.setIndicatorTextFormat("${TICK_TEXT}");
        this.read_seekBar_pitch.setIndicatorTextFormat("${TICK_TEXT}");
        int current = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps the stream volume onto the bar's 0 to 100 progress. For example, current 7 and max
        // 15 give (7+1)*100/15 = 53. The max > 0 check avoids dividing by zero.
        if (max > 0) volume.setProgress((current + 1) * 100 / max);
        // Speed and pitch progress is passed straight to and from SpeechManager, so both use the
        // bar's scale.
        this.read_seekBar_speed.setProgress(SpeechManager.getInstance().getCurrentSpeed());
        this.read_seekBar_pitch.setProgress(SpeechManager.getInstance().getCurrentPitch());
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Settings are applied here rather than in onSeeking, so dragging does not change volume,
        // speed or pitch step by step.
        if (null != seekBar) {
            if (seekBar.getId() == R.id.read_seekBar_volume) {
                int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Reverses the mapping used in onCreate with integer division. Progress 53 with
                // max 15 gives 54*15/100 = 8. Progress 0 gives 1*15/100 = 0, which the next check
                // skips, so this bar never sets the volume to zero.
                int volume = (seekBar.getProgress() + 1) * max / 100;
                if (volume > 0) {
                    // In vibrate ringer mode the volume is left alone and a toast asks the user to
                    // turn off silent mode first.
                    if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        ToastUtil.show("请关闭静音模式，再设置音量");
                    } else {
                        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    }
                }
            } else if (seekBar.getId() == R.id.read_seekBar_speed) {
                SpeechManager.getInstance().setCurrentSpeed(seekBar.getProgress());
            } else if (seekBar.getId() == R.id.read_seekBar_pitch) {
                SpeechManager.getInstance().setCurrentPitch(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                TTSActivity.this.finish();
                break;
            case R.id.tv_tts_button: {
                String text = CMAndroidViewUtil.getString(R.string.app_chat_text_tips);
                // Speaks a fixed sample text from resources, so the user can hear the current
                // role, speed and pitch.
                SpeechManager.getInstance().speakNormal(text);
            }
            break;
            case R.id.layout_role_set:
                // The chosen role comes back in onActivityResult under
                // REQUEST_CODE_GET_ONE_TTS_ROLE.
                RoleActivity.startActivityForResult(getActivity(), REQUEST_CODE_GET_ONE_TTS_ROLE);
                break;
            case R.id.layout_read_loop_switch: {
                // Only VIP users can toggle looping. Others see a toast and are sent to the VIP
                // purchase screen, and the switch stays as it was.
                if (AppAcountCache.isVip()) {
                    boolean ischecked = switchButtonReadLoop.isChecked();
                    // The switch state and the cached flag are flipped together. The switch's
                    // listener then shows or hides the interval row.
                    switchButtonReadLoop.setChecked(!ischecked);
                    AppAcountCache.setReadLoopOn(!ischecked);
                } else {
                    ToastUtil.show("获取无限循环播放，需要开通会员");
                    OpenVipActivity.startActivity(getActivity());
                }
            }
            break;
            case R.id.tv_right_button: {
                // Nothing is reset unless the confirm button of the dialog is pressed.
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定修改为默认设置？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SpeechManager.getInstance().setCurrentSpeed(50);
                        SpeechManager.getInstance().setCurrentPitch(50);
                        // The bars read the values back from SpeechManager rather than using 50
                        // directly, so they show whatever SpeechManager now holds.
                        read_seekBar_speed.setProgress(SpeechManager.getInstance().getCurrentSpeed());
                        read_seekBar_pitch.setProgress(SpeechManager.getInstance().getCurrentPitch());
                        switchButtonReadLoop.setChecked(false);
                        AppAcountCache.setReadLoopOn(false);
                        AppAcountCache.setIntervalMp3On(false);
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current role stays as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_ONE_TTS_ROLE:
                    if (null != data) {
                        // RoleActivity is expected to return the picked role as a parcelable under
                        // "PARAM_ROLE_INFO". A missing intent is skipped.
                        onGetTtsRoleInfo((TtsRoleInfo) data.getParcelableExtra("PARAM_ROLE_INFO"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null role changes nothing. Otherwise the role becomes SpeechManager's normal role, and the
     * header shows its icon, name and trait text.
     */
    public void onGetTtsRoleInfo(TtsRoleInfo ttsRoleInfo) {
        if (ttsRoleInfo != null) {
            SpeechManager.getInstance().setCurrentNormalRole(ttsRoleInfo);
            ImageView iv_person_icon = findViewById(R.id.iv_person_icon);
            iv_person_icon.setImageResource(ttsRoleInfo.getRoleHeadRId());
            TextView name = findViewById(R.id.tv_name);
            TextView introduce = findViewById(R.id.tv_introduce);
            name.setText(ttsRoleInfo.getRoleName());
            introduce.setText(ttsRoleInfo.getRoleIntroduceTrait());
        }
    }
}
