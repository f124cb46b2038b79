/*
 * Screen for asking to cancel the logged-in account. The confirm button is enabled only while the
 * agreement box is checked. Tapping it opens a confirm dialog, and only confirming there sends the
 * encrypted request with the logged-in user id. The agreement link opens a web page, back closes
 * the screen, and a server rejection is shown in a dialog.
 */
package com.zaltadex.activity.main.my.logout;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Kept as a field so the checkbox listener can enable or disable it.
     */
    private Button mButtonOk;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.tv_back:
                finish();
                break;
            case R.id.text_view_agreement:
                //跳出用户确认协议页面
                AgentWebViewActivity.startActivity(getActivity(), "https://app.example/logout_agreement.html");
                break;
            case R.id.button_OK:
                //确认注销账号
                EaseDialogUtil.showConfirmDialog(getActivity(), "请谨慎操作，确实后，无法找回此账号。你仍然确定申请注销吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        excuteLogout();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logout);
        //设置标题
        ((TextView) findViewById(R.id.tv_title)).setText("申请注销账号");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.text_view_agreement).setOnClickListener(this);
        findViewById(R.id.button_OK).setOnClickListener(this);

        CheckBox checkBoxId = (CheckBox) findViewById(R.id.checkBox_id_agreement);
        mButtonOk = (Button) findViewById(R.id.button_OK);

        // The button's enabled state follows the checkbox. The listener runs only on changes, so
        // the state at start comes from the layout.
        checkBoxId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mButtonOk.setEnabled(isChecked);
            }
        });
    }

    /**
     * 执行注销账号请求
     */
    private void excuteLogout() {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject param = manager.buildRequstParamJson();
        try {
            // The user id comes from AppAcountCache; a failed put is only printed and the request
            // is still sent.
            param.put("userId", AppAcountCache.getLoginUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> mCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP-level failures are only logged; the user sees nothing.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBeanResult = response.body();

                // A non-"0000" code shows retMsg in a dialog whose confirm does nothing; on
                // success this callback takes no action and the screen stays open.
                if (!"0000".equals(appBeanResult.retCode)){
                    EaseDialogUtil.showConfirmDialog(getActivity(), appBeanResult.retMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport errors show a toast with the throwable's text.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject reqJson = RequRespUtil.encryptReqJson(param);
        Call<AppBean<AppData>> responseBodyCall = manager.getLoginAccountApi().logout(manager.buildRequestFormBody(reqJson.toString()));
        // A null call means nothing is sent.
        if (responseBodyCall != null) {
            responseBodyCall.enqueue(mCallback);
        }
    }
}
