/*
 * Edits one dictionary entry of type 52, whose content is JSON for an AppTtsKeyInfo. On create,
 * the entry is fetched, and its first item fills the token field and the four switches. The switch
 * matching the stored index is turned on and the others off. The save button rebuilds an
 * AppTtsKeyInfo from the form, serializes it, and sends it as an add-or-update for the same type.
 * On success, the save time is stored and the form is redrawn from the entry the server returned.
 */
package com.zaltadex.activity.main.my.review.key;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;

import java.util.List;

public class ReviewKeyActivity extends BaseProxyActivity implements View.OnClickListener {

    private TextView tv_date;
    /**
     * The switches stand for key indexes 0, 1, 2 and 3, in that order, both when reading and when
     * writing.
     */
    private SwitchButton checkBox_key1,checkBox_key2,checkBox_key3,checkBox_key4;
    private EditText et_key1_token;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button1:
                excuteAddUpdate();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_key);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("key选择");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        checkBox_key1 = findViewById(R.id.checkBox_key1);
        checkBox_key2 = findViewById(R.id.checkBox_key2);
        checkBox_key3 = findViewById(R.id.checkBox_key3);
        checkBox_key4 = findViewById(R.id.checkBox_key4);
        tv_date = (TextView) findViewById(R.id.tv_date);
        et_key1_token = (EditText) findViewById(R.id.et_key1_token);
        // Loads the stored entry so the form shows the current values before anything is edited.
        refreshAppTtsKeyInfo();
    }

    /**
     * Only the first entry of the returned list is used. An empty or null list is only logged, so
     * the form keeps its layout defaults. Fetch errors are shown as a toast.
     */
    private void refreshAppTtsKeyInfo() {
        DictinonaryController.getInstance().excuteGetDictionaryInfo(52, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos, int dictionaryStatus, int... dictionaryTypes) {
                if (dictionaryInfos != null && dictionaryInfos.size() > 0) {
                    LogUtils.e(TAG, "refreshAppUpdateInfo() size=" + dictionaryInfos.size());
                    DictionaryInfo dictionaryInfo = dictionaryInfos.get(0);
                    if (dictionaryInfo != null) {
                        showAppTtsKeyInfo(dictionaryInfo);
                    }
                } else {
                    LogUtils.e(TAG, "refreshAppUpdateInfo() size=0");
                }
            }

            @Override
            public void onGetDictinonaryError(String error) {
                ToastUtil.showError(error, "error");
            }
        }, 0);
    }

    /**
     * Needs non-null content with a non-empty string form. A parse exception is caught and
     * printed, leaving the form unchanged. For example, a stored index of 2 turns on only
     * checkBox_key3, while an index outside 0 to 3 turns all four off.
     */
    private void showAppTtsKeyInfo(DictionaryInfo dictionaryInfo) {
        if (dictionaryInfo != null && dictionaryInfo.getDictionaryContent() != null && !TextUtils.isEmpty(dictionaryInfo.getDictionaryContent().toString())) {
            if (dictionaryInfo.getDictionaryContent() != null) {
                try {
                    AppTtsKeyInfo appTtsKeyInfo = JsonParserManager.parserByGson(dictionaryInfo.getDictionaryContent(), AppTtsKeyInfo.class);
                    if (appTtsKeyInfo != null) {
                        et_key1_token.setText(appTtsKeyInfo.getAppTtsKey1Token());
                        checkBox_key1.setChecked(appTtsKeyInfo.getAppTtsKeyIndex()==0);
                        checkBox_key2.setChecked(appTtsKeyInfo.getAppTtsKeyIndex()==1);
                        checkBox_key3.setChecked(appTtsKeyInfo.getAppTtsKeyIndex()==2);
                        checkBox_key4.setChecked(appTtsKeyInfo.getAppTtsKeyIndex()==3);
                        // The save time is read under TAG and defaults to the current time, so
                        // before any successful save both lines show the same moment.
                        tv_date.setText("更新时间：" + CMStringFormat.getLangTimeShow(PersistTool.getLong(TAG, System.currentTimeMillis())) + "\n现在时间：" + CMStringFormat.getLangTimeShow(System.currentTimeMillis()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends the form as it stands, with no check on the token or the switches.
     */
    private void excuteAddUpdate() {
        String appTtsKeyContent = getAppTtsKeyContent();
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(52, appTtsKeyContent, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int typeDictionary, DictionaryInfo info) {
                // The save time is stored under TAG only once the update succeeded. The entry
                // returned by the server repaints the form, so the screen shows what was stored.
                PersistTool.saveLong(TAG, System.currentTimeMillis());
                showAppTtsKeyInfo(info);
                ToastUtil.show("更新成功");
            }

            // Update errors are shown to the user.
            @Override
            public void onGetDictinonaryError(String error) {
                ToastUtil.showError(error, "error");
            }
        });
    }

    /**
     * The if-else chain takes the first switch that is on, in order 1 to 4. For example, with key2
     * and key4 both on, the index is 1. With none on, the index keeps its default 0, which reloads
     * as key1 on. The token is taken exactly as typed and may be empty.
     */
    private String getAppTtsKeyContent() {
        AppTtsKeyInfo appTtsKeyInfo = new AppTtsKeyInfo();
        appTtsKeyInfo.setAppTtsKey1Token(et_key1_token.getText().toString());
        if (checkBox_key1.isChecked())
            appTtsKeyInfo.setAppTtsKeyIndex(0);
       else if (checkBox_key2.isChecked())
            appTtsKeyInfo.setAppTtsKeyIndex(1);
            else  if (checkBox_key3.isChecked())
            appTtsKeyInfo.setAppTtsKeyIndex(2);
        else  if (checkBox_key4.isChecked())
            appTtsKeyInfo.setAppTtsKeyIndex(3);
        return FastJsonHelper.parserObjectToJson(appTtsKeyInfo);
    }
}
