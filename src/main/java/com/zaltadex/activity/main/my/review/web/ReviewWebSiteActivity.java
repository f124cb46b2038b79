/*
 * Fills five fields from a WebSiteInfo passed in through the proxy activity's intent, or leaves
 * them blank for a new entry. The save button checks that a name and host are given and that the
 * network is up, puts the fields (plus the site id when editing) into a request JSON, encrypts it
 * and posts it. The server reply decides the toast, and only a "0000" code closes the screen.
 * mWebSiteInfo is both the source of the form and the switch between the two titles and between
 * sending an id or not.
 */
package com.zaltadex.activity.main.my.review.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A web site of the app's list, edited by the manager: the site handed in (from the web site
 * search) is changed, without one a new site is added. Saving a site takes its host off the web
 * host review list.
 */
public class ReviewWebSiteActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Null for a new site. It is set once in onCreate and read again in saveWebSite to decide
     * whether webSiteId is sent.
     */
    private WebSiteInfo mWebSiteInfo;
    private EditText mEditName;
    private EditText mEditHost;
    private EditText mEditUrl;
    private EditText mEditLogo;
    private EditText mEditType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_web_site);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        mEditName = findViewById(R.id.edit_web_site_name);
        mEditHost = findViewById(R.id.edit_web_site_host);
        mEditUrl = findViewById(R.id.edit_web_site_url);
        mEditLogo = findViewById(R.id.edit_web_site_logo);
        mEditType = findViewById(R.id.edit_web_site_type);

        // A missing parcelable gives null here, so the form stays empty under the submit title.
        mWebSiteInfo = (WebSiteInfo) ProxyActivityManager.getIntentParcelable(getActivity());
        ((TextView) findViewById(R.id.tv_title)).setText(mWebSiteInfo == null ? "网站提交" : "网站修改");
        if (mWebSiteInfo != null) {
            mEditName.setText(mWebSiteInfo.getWebSiteName());
            mEditHost.setText(mWebSiteInfo.getWebSiteMainHost());
            mEditUrl.setText(mWebSiteInfo.getWebSiteMainUrl());
            mEditLogo.setText(mWebSiteInfo.getWebSiteLogoSeted());
            // The int type is shown as text and parsed back in saveWebSite.
            mEditType.setText(String.valueOf(mWebSiteInfo.getWebSiteType()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.button1) {
            saveWebSite();
        }
    }

    private void saveWebSite() {
        String name = mEditName.getText().toString().trim();
        String host = mEditHost.getText().toString().trim();
        // Both values are trimmed first, so fields holding only spaces count as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(host)) {
            ToastUtil.show("请填写网站名称和主机名");
            return;
        }
        // Checked before the request is built, so a tap while offline shows the error without
        // starting a call.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // The id goes into the request only when an existing site was handed in.
            if (mWebSiteInfo != null) {
                jsonObject.put("webSiteId", mWebSiteInfo.getWebSiteId());
            }
            String type = mEditType.getText().toString().trim();
            jsonObject.put("webSiteName", name);
            jsonObject.put("webSiteMainHost", host);
            jsonObject.put("webSiteMainUrl", mEditUrl.getText().toString().trim());
            jsonObject.put("webSiteLogoSeted", mEditLogo.getText().toString().trim());
            // An empty field is sent as 0 and "12" as 12; "a1" throws NumberFormatException, which
            // is caught below.
            jsonObject.put("webSiteType", TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // The fields already put into jsonObject are dropped with it, because the method
            // returns before anything is sent.
            ToastUtil.show("网站类型须为数字");
            return;
        }
        // The plain JSON is encrypted, and the encrypted text becomes the form body of the call.
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        okHttpManager.getAppBusiness().reviewAddOrUpdateWebSite(okHttpManager.buildRequestFormBody(encryptReqJson.toString()))
                .enqueue(new Callback<AppBean<AppData>>() {
                    @Override
                    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                        AppBean<AppData> body = response.body();
                        // An HTTP error and an empty body both end in the generic network error.
                        if (!response.isSuccessful() || body == null) {
                            ToastUtil.showNetError();
                        } else if (!"0000".equals(body.retCode)) {
                            ToastUtil.show(body.retMsg);
                        } else {
                            ToastUtil.show("保存成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                        ToastUtil.showNetError();
                    }
                });
    }
}
