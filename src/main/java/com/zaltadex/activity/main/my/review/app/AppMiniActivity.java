/*
 * An admin screen for the mini program settings, which are kept as a JSON dictionary entry of type
 * 51 and fetched and saved through DictinonaryController. On creation it fetches the entry, parses
 * it into MiniAppBean, and sets the switch from app_vip_on. Each change of the switch, and each
 * tap on button1, serializes the switch state to JSON and saves it under the same type. A
 * successful save redisplays the entry that comes back. A failed save shows the error and fetches
 * the stored entry again, so the switch matches what was last saved.
 */
package com.zaltadex.activity.main.my.review.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.MiniAppBean;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.List;

public class AppMiniActivity extends BaseProxyActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private SwitchButton checkSwitchButtonAll;
    private EditText edit_key_update_code, edit_key_update_version, edit_key_update_info;
    private TextView tv_app_code, tv_app_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_mini);

        ((TextView) findViewById(R.id.tv_title)).setText("小程序管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        checkSwitchButtonAll = (SwitchButton) findViewById(R.id.checkBox_all);

        edit_key_update_code = (EditText) findViewById(R.id.edit_key_update_code);
        edit_key_update_version = (EditText) findViewById(R.id.edit_key_update_version);
        edit_key_update_info = (EditText) findViewById(R.id.edit_key_update_info);
        tv_app_code = (TextView) findViewById(R.id.tv_app_code);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);

        // Toggling the switch saves at once, with no separate confirm step.
        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        tv_app_code.setOnClickListener(this);
        tv_app_version.setOnClickListener(this);

        // The first fetch fills the switch from the stored entry.
        refreshMiniAppInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();

                break;
            case R.id.button1:
                excuteAddUpdate();
                break;
            case R.id.tv_app_code:

                // Tapping the shown code or version only copies its text into the matching edit
                // field; nothing is saved.
                edit_key_update_code.setText(tv_app_code.getText().toString());
                break;
            case R.id.tv_app_version:
                edit_key_update_version.setText(tv_app_version.getText().toString());
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        excuteAddUpdate();

    }

    private void refreshMiniAppInfo() {
        // Reads entries of type 51, the same type that excuteAddUpdate writes.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(51, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictinonaries, int dictionaryStatus, int... dictionaryTypes) {
                // Only the first returned entry is used; a null or empty list leaves the switch
                // unchanged.
                if (dictinonaries != null && dictinonaries.size() > 0) {
                    DictionaryInfo dictionaryInfo = dictinonaries.get(0);
                    showMiniAppInfo(dictionaryInfo);
                }

            }

            @Override
            public void onGetDictinonaryError(String msg) {
                ToastUtil.showError(msg, "error");

            }
        }, 0);


    }

    private void showMiniAppInfo(DictionaryInfo dictionaryInfo) {
        LogUtils.e(TAG, "content=" + (dictionaryInfo == null ? null : dictionaryInfo.getDictionaryContent()));

        // The method stops here if the entry is null, its content is null, or its content's string
        // form is empty.
        if ((dictionaryInfo == null || dictionaryInfo.getDictionaryContent() == null || TextUtils.isEmpty(dictionaryInfo.getDictionaryContent().toString()))) {
            return;
        }

        try {
            // Unparsable content throws, and the exception is caught and printed, so the switch
            // keeps its current state.
            MiniAppBean appBean=JsonParserManager.parserByGson(dictionaryInfo.getDictionaryContent(),MiniAppBean.class);
            if(appBean!=null){
                // Only app_vip_on is read from the parsed bean.
                checkSwitchButtonAll.setCheckedNoOn(appBean.app_vip_on);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void excuteAddUpdate() {
        // The saved content is built fresh from the switch's current state.
        String dictionaryContent = getMiniAppContent();
        LogUtils.e(TAG, "dictionaryContent=" + dictionaryContent);
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(51, dictionaryContent, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                // The switch is redrawn from the entry the save returns, not from the local state.
                showMiniAppInfo(dictionaryInfo);
                ToastUtil.show("更新成功");

            }

            // Save errors are shown, and the switch is reloaded from the saved entry.
            @Override
            public void onGetDictinonaryError(String msg) {
                ToastUtil.showError(msg, "error");
                refreshMiniAppInfo();
            }
        });
    }

    private String getMiniAppContent() {
        // Only app_vip_on is set, and it comes from the switch; any other fields of the bean keep
        // their default values in the JSON.
        MiniAppBean miniAppBean=new MiniAppBean();
        miniAppBean.app_vip_on=checkSwitchButtonAll.isChecked();
        edit_key_update_info.getText().toString();

        return new Gson().toJson(miniAppBean);
    }
}
