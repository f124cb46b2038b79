package com.zaltadex.activity.main.my.review.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.UpdateAppBean;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.encrypt.Base64;
import com.zaltadex.view.switchbutton.CheckSwitchButton;

import java.util.List;

public class AppUpdateActivity extends BaseProxyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText edit_key_update_code;
    private EditText edit_key_update_version;
    private EditText edit_key_update_info;
    private TextView tv_app_code;
    private TextView tv_app_version;
    private CheckSwitchButton checkSwitchButtonAll;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.button1://确定
                excuteAddUpdate();
                break;
            case R.id.tv_app_code:
                edit_key_update_code.setText(tv_app_code.getText().toString());
                break;
            case R.id.tv_app_version:
                edit_key_update_version.setText(tv_app_version.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_update);
        ((TextView) findViewById(R.id.tv_title)).setText("App升级");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        checkSwitchButtonAll = findViewById(R.id.checkBox_all);
        edit_key_update_code = (EditText) findViewById(R.id.edit_key_update_code);
        edit_key_update_version = (EditText) findViewById(R.id.edit_key_update_version);
        edit_key_update_info = (EditText) findViewById(R.id.edit_key_update_info);
        tv_app_code = findViewById(R.id.tv_app_code);
        tv_app_version = findViewById(R.id.tv_app_version);
        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        tv_app_code.setOnClickListener(this);
        tv_app_version.setOnClickListener(this);

        tv_app_code.setText(PhoneManager.getInstance().getMyAppVersionCode() + "");
        tv_app_version.setText(PhoneManager.getInstance().getMyAppVersionName());

        refreshAppUpdate();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        excuteAddUpdate();
    }

    private void refreshAppUpdate() {
        DictinonaryController.getInstance().excuteGetDictionaryInfo(34, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dataList, int dictionaryStatus, int... dictionaryTypes) {
                if (dataList != null && dataList.size() > 0) {
                    DictionaryInfo dictionaryInfo = dataList.get(0);
                    if (dictionaryInfo != null) {
                        refreshAppUpdateInfo(dictionaryInfo);
                    }
                }
            }

            @Override
            public void onGetDictinonaryError(String error) {
                ToastUtil.showError(error, "error");
            }
        }, 0);
    }

    private void refreshAppUpdateInfo(DictionaryInfo dictionaryInfo) {
        if (dictionaryInfo != null && dictionaryInfo.getDictionaryContent() != null && !TextUtils.isEmpty(dictionaryInfo.getDictionaryContent().toString())) {
            if (dictionaryInfo.getDictionaryContent() != null) {
                try {
                    UpdateAppBean updateAppBean = JsonParserManager.parserByGson(dictionaryInfo.getDictionaryContent(), UpdateAppBean.class);
                    if (updateAppBean != null) {
                        checkSwitchButtonAll.setCheckedNoOn(updateAppBean.app_update_on);
                        edit_key_update_code.setText(updateAppBean.app_version_code + "");
                        edit_key_update_version.setText(updateAppBean.app_version_name);

                        byte[] result = Base64.decode(updateAppBean.app_update_cotent.toString());
                        edit_key_update_info.setText(new String(result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void excuteAddUpdate() {
        String appUpdateContent;
        try {
            appUpdateContent = getAppUpdateContent();
        } catch (NumberFormatException e) {
            ToastUtil.show("版本号格式错误");
            return;
        }
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(34, appUpdateContent, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int type, final DictionaryInfo dictionaryInfo) {
                refreshAppUpdateInfo(dictionaryInfo);
                ToastUtil.show("更新成功");
            }

            @Override
            public void onGetDictinonaryError(String error) {
                ToastUtil.showError(error, "error");
                refreshAppUpdate();
            }
        });
    }

    private String getAppUpdateContent() {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.app_update_on = checkSwitchButtonAll.isChecked();

        byte[] bytes = edit_key_update_info.getText().toString().getBytes();
        String content = Base64.encode(bytes);
        updateAppBean.app_update_cotent = content;
        updateAppBean.app_version_code = Integer.parseInt(edit_key_update_code.getText().toString());
        updateAppBean.app_version_name = edit_key_update_version.getText().toString();

        Gson gson = new Gson();
        return gson.toJson(updateAppBean);
    }

}
