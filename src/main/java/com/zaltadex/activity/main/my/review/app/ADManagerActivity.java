/*
 * Edits one stored dictionary entry of type 37, a JSON object holding a master switch, two more
 * top-level switches, a weight slider and one on/off flag per channel. On start, refreshAdInfo
 * fetches the entry and showAdsButtonSwitch copies it onto the controls. Every switch change and
 * every release of the slider calls excuteAddUpdate. That method serialises the state of all
 * controls through getAppAdContent and saves the whole entry. The saved result is shown again on
 * success; on error, the stored entry is fetched again so the screen falls back to what was last
 * saved.
 */
package com.zaltadex.activity.main.my.review.app;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.appinfo.ADDataInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.switchbutton.CheckSwitchButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ADManagerActivity extends BaseProxyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Slider whose integer progress is saved as total_ads_weight_value.
     */
    private IndicatorSeekBar mIndicatorSeekBar;
    /**
     * Master switch, saved as total_switch_ad; the FM and chat switches below map to
     * total_switch_ad_fm and total_switch_ad_chat.
     */
    private CheckSwitchButton checkSwitchButtonAll;
    private CheckSwitchButton checkSwitchButtonFM;
    private CheckSwitchButton checkSwitchButtonChat;
    /**
     * This and every switch after it stands for one channel object in the saved JSON. Each is
     * keyed as in getAppAdContent and read back by the same key in showAdsButtonSwitch.
     */
    private CheckSwitchButton checkSwitchButtonOffice;
    private CheckSwitchButton checkSwitchButtonOppo;
    private CheckSwitchButton checkSwitchButtonVivo;
    private CheckSwitchButton checkSwitchButtonHuawei;
    private CheckSwitchButton checkSwitchButtonMi;
    private CheckSwitchButton checkSwitchButtonYingyongbao;
    private CheckSwitchButton checkSwitchButtonAlibaba;
    private CheckSwitchButton checkSwitchButtonAnzhi;
    private CheckSwitchButton checkSwitchButtonBaidu;
    private CheckSwitchButton checkSwitchButton360;
    private CheckSwitchButton checkSwitchButtonLenovo;
    private CheckSwitchButton checkSwitchButtonMeizu;
    private CheckSwitchButton checkSwitchButtonSougou;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_ad);

        ((TextView) findViewById(R.id.tv_title)).setText("广告管理");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mIndicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.seekbar);
        checkSwitchButtonAll = (CheckSwitchButton) findViewById(R.id.checkBox_all);
        checkSwitchButtonFM = (CheckSwitchButton) findViewById(R.id.checkBox_fm);
        checkSwitchButtonChat = (CheckSwitchButton) findViewById(R.id.checkBox_chat);
        checkSwitchButtonOffice = (CheckSwitchButton) findViewById(R.id.checkBox_official);
        checkSwitchButtonOppo = (CheckSwitchButton) findViewById(R.id.checkBox_oppo);
        checkSwitchButtonVivo = (CheckSwitchButton) findViewById(R.id.checkBox_vivo);
        checkSwitchButtonHuawei = (CheckSwitchButton) findViewById(R.id.checkBox_huawei);
        checkSwitchButtonYingyongbao = (CheckSwitchButton) findViewById(R.id.checkBox_yingyongbao);
        checkSwitchButtonAlibaba = (CheckSwitchButton) findViewById(R.id.checkBox_alibaba);
        checkSwitchButtonAnzhi = (CheckSwitchButton) findViewById(R.id.checkBox_anzhi);
        checkSwitchButtonBaidu = (CheckSwitchButton) findViewById(R.id.checkBox_baidu);
        checkSwitchButtonLenovo = (CheckSwitchButton) findViewById(R.id.checkBox_lenovo);
        checkSwitchButtonMi = (CheckSwitchButton) findViewById(R.id.checkBox_xiaomi);
        checkSwitchButton360 = (CheckSwitchButton) findViewById(R.id.checkBox_qh360);
        checkSwitchButtonMeizu = (CheckSwitchButton) findViewById(R.id.checkBox_meizu);
        checkSwitchButtonSougou = (CheckSwitchButton) findViewById(R.id.checkBox_sougou);


        // One listener serves all sixteen switches. Any single toggle therefore saves the full set
        // of values, not just the switch that changed.
        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        checkSwitchButtonFM.setOnCheckedChangeListener(this);
        checkSwitchButtonChat.setOnCheckedChangeListener(this);
        checkSwitchButtonOffice.setOnCheckedChangeListener(this);
        checkSwitchButtonOppo.setOnCheckedChangeListener(this);
        checkSwitchButtonVivo.setOnCheckedChangeListener(this);
        checkSwitchButtonHuawei.setOnCheckedChangeListener(this);
        checkSwitchButtonYingyongbao.setOnCheckedChangeListener(this);
        checkSwitchButtonAlibaba.setOnCheckedChangeListener(this);
        checkSwitchButtonAnzhi.setOnCheckedChangeListener(this);
        checkSwitchButtonBaidu.setOnCheckedChangeListener(this);
        checkSwitchButtonLenovo.setOnCheckedChangeListener(this);
        checkSwitchButtonMi.setOnCheckedChangeListener(this);
        checkSwitchButton360.setOnCheckedChangeListener(this);
        checkSwitchButtonMeizu.setOnCheckedChangeListener(this);
        checkSwitchButtonSougou.setOnCheckedChangeListener(this);

        // Only releasing the slider saves. Positions passed during a drag send nothing, so one
        // drag produces one save.
        mIndicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                excuteAddUpdate();
            }
        });
        // Loads the stored values once at start. Until the reply arrives, the controls show
        // whatever the layout sets.
        refreshAdInfo();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        excuteAddUpdate();
    }

    /**
     * Fetches entry type 37 and applies only the first item of the result. A null or empty list,
     * or an error, leaves the controls unchanged.
     */
    private void refreshAdInfo() {
        DictinonaryController.getInstance().excuteGetDictionaryInfo(37, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> resultList, int dictionaryStatus, int... dictionaryTypes) {
                if (resultList != null && resultList.size() > 0) {
                    DictionaryInfo dictionaryInfo = resultList.get(0);
                    showAdsButtonSwitch(dictionaryInfo);
                }
            }

            @Override
            public void onGetDictinonaryError(String errInfo) {
            }
        }, 0);
    }

    /**
     * Copies stored content onto the controls. The content must parse into ADDataInfo with every
     * channel object present, because each one is dereferenced without a check. A null
     * dictionaryInfo, null content or a null parse result leaves the controls as they are.
     */
    private void showAdsButtonSwitch(DictionaryInfo dictionaryInfo) {
        if (dictionaryInfo != null && dictionaryInfo.getDictionaryContent() != null) {
            LogUtils.e(TAG, "showAdsButtonSwitch()=" + dictionaryInfo.getDictionaryContent().toString());

            // The keys written in getAppAdContent are the ones read back here through ADDataInfo,
            // so renaming a key on one side alone breaks the round trip.
            ADDataInfo adDataInfo = JsonParserManager.parserByGson(dictionaryInfo.getDictionaryContent().toString(), ADDataInfo.class);
            if (adDataInfo != null) {
                checkSwitchButtonAll.setCheckedNoOn(adDataInfo.total_switch_ad);
                checkSwitchButtonFM.setCheckedNoOn(adDataInfo.total_switch_ad_fm);
                checkSwitchButtonChat.setCheckedNoOn(adDataInfo.total_switch_ad_chat);
                mIndicatorSeekBar.setProgress(adDataInfo.total_ads_weight_value);

                // Channels come in a_, b_ and c_ groups. Only channel_ad_is_on is read from each,
                // and the other two flags written by getAppAdContent are ignored here.
                checkSwitchButtonOffice.setCheckedNoOn(adDataInfo.a_Official.isChannel_ad_is_on());
                checkSwitchButtonOppo.setCheckedNoOn(adDataInfo.a_oppo.isChannel_ad_is_on());
                checkSwitchButtonVivo.setCheckedNoOn(adDataInfo.a_vivo.isChannel_ad_is_on());
                checkSwitchButtonHuawei.setCheckedNoOn(adDataInfo.a_huawei.isChannel_ad_is_on());
                checkSwitchButtonMi.setCheckedNoOn(adDataInfo.a_xiaomi.isChannel_ad_is_on());

                checkSwitchButtonYingyongbao.setCheckedNoOn(adDataInfo.b_yingyongbao.isChannel_ad_is_on());
                checkSwitchButtonAlibaba.setCheckedNoOn(adDataInfo.b_alibaba.isChannel_ad_is_on());
                checkSwitchButtonAnzhi.setCheckedNoOn(adDataInfo.b_anzhi.isChannel_ad_is_on());
                checkSwitchButtonBaidu.setCheckedNoOn(adDataInfo.b_baidu.isChannel_ad_is_on());
                checkSwitchButton360.setCheckedNoOn(adDataInfo.b_qh360.isChannel_ad_is_on());

                checkSwitchButtonMeizu.setCheckedNoOn(adDataInfo.c_meizu.isChannel_ad_is_on());
                checkSwitchButtonSougou.setCheckedNoOn(adDataInfo.c_sougou.isChannel_ad_is_on());
                checkSwitchButtonLenovo.setCheckedNoOn(adDataInfo.c_lenovo.isChannel_ad_is_on());
            }
        }
    }


    /**
     * Sends the entire settings object, built from the current control states, as an add-or-update
     * of type 37. There is no partial update, so two quick toggles send two full snapshots, each
     * with both changes as they stood at the time.
     */
    private void excuteAddUpdate() {
        LogUtils.e(TAG, "excuteAddUpdate()");
        // A JSONException while building the content means no save is attempted. That exception,
        // and any exception thrown by the controller call, is only printed.
        try {
            String contentJson = getAppAdContent();
            DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(37,
                    contentJson, new DictinonaryController.DictinonaryAddListener() {

                        @Override
                        public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                            // Shows the entry returned by the save, so the controls reflect what
                            // the server stored rather than only what the user tapped.
                            showAdsButtonSwitch(dictionaryInfo);
                        }

                        @Override
                        public void onGetDictinonaryError(String errInfo) {
                            // After showing the error, the stored entry is fetched again. Switches
                            // the user flipped return to the saved values once that fetch
                            // succeeds.
                            ToastUtil.show(errInfo);
                            refreshAdInfo();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the settings JSON from the current state of every control. Each channel with a switch
     * gets channel_ad_is_on from that switch, with channel_my_apps_is_on fixed at false and
     * channel_games_is_on fixed at true. For example, with only the master switch and the first
     * channel switch on, total_switch_ad and a_Official.channel_ad_is_on are true, and every other
     * switch-backed channel_ad_is_on is false.
     */
    private String getAppAdContent() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("total_switch_ad", checkSwitchButtonAll.isChecked());
        jsonObject.put("total_switch_ad_fm", checkSwitchButtonFM.isChecked());
        // Written as a number, the slider's integer progress; showAdsButtonSwitch passes the same
        // value back to setProgress.
        jsonObject.put("total_ads_weight_value", mIndicatorSeekBar.getProgress());
        jsonObject.put("total_switch_ad_chat", checkSwitchButtonChat.isChecked());
        JSONObject channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonOffice.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("a_Official", channelObject);

        // Each block creates a fresh JSONObject before filling it, so every channel key holds its
        // own object even though the variable is reused.
        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonOppo.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("a_oppo", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonVivo.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("a_vivo", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonHuawei.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("a_huawei", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonMi.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("a_xiaomi", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonYingyongbao.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("b_yingyongbao", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonAlibaba.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("b_alibaba", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonAnzhi.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("b_anzhi", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonBaidu.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("b_baidu", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButton360.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("b_qh360", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonLenovo.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("c_lenovo", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonMeizu.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("c_meizu", channelObject);

        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", checkSwitchButtonSougou.isChecked());
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("c_sougou", channelObject);

        // This channel has no switch on screen, so it is always written as on, and
        // showAdsButtonSwitch never reads it back.
        channelObject = new JSONObject();
        channelObject.put("channel_ad_is_on", true);
        channelObject.put("channel_my_apps_is_on", false);
        channelObject.put("channel_games_is_on", true);
        jsonObject.put("c_chuizi", channelObject);

        // Every save also writes the app's version code from PhoneManager and two flags fixed at
        // true. None of these three fields is read back by showAdsButtonSwitch.
        jsonObject.put("app_ad_version_code", PhoneManager.getInstance().getMyAppVersionCode());
        jsonObject.put("is_show_my_apps", true);
        jsonObject.put("ad_is_for_disco", true);
        return jsonObject.toString();
    }
}
