/*
 * Collects a logo, a name and a URL for a website and saves them as a new site entry. The form can
 * start pre-filled from ReadTextInfo JSON passed in the intent. Each row opens a picker or a text
 * editor, and onActivityResult checks what comes back before it updates the views or mPictureUrl.
 * The confirm button reads those same views and mPictureUrl, so picked values reach the database
 * only through them.
 */
package com.zaltadex.activity.main.websits;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.image.UpdateGetImageVideoActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.glide.GlideUtils;

//添加网站界面
public class WebSiteAddActivity extends BaseProxyActivity implements View.OnClickListener {
    private ImageView iv_head_image;
    private TextView tv_name;
    private TextView tv_web_url;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
            // Saving is blocked until a logo URL exists, then a name, then a URL, checked in that
            // order with a toast for each. Only emptiness is checked here: whitespace-only edits
            // are already refused in onActivityResult, but prefilled text reaches this point
            // unchecked.
            case R.id.tv_button_ok: {
                String siteName = tv_name.getText().toString();
                String siteUrl = tv_web_url.getText().toString();
                if (mPictureUrl == null) {
                    ToastUtil.show("请设置网站头像");
                    return;
                }
                if (TextUtils.isEmpty(siteName)) {
                    ToastUtil.show("请设置网站名字");
                    return;
                }
                if (TextUtils.isEmpty(siteUrl)) {
                    ToastUtil.show("请设置网站地址");
                    return;
                }
                WebSiteInfo webSiteInfo = new WebSiteInfo();
                // The typed URL fills both the host and the main URL fields; nothing here splits
                // the host out of it.
                webSiteInfo.setWebSiteMainHost(siteUrl);
                webSiteInfo.setWebSiteMainUrl(siteUrl);
                webSiteInfo.setWebSiteName(siteName);
                webSiteInfo.setWebSiteLogoSeted(mPictureUrl);
                webSiteInfo.setWebSiteType(2);
                // Per the toasts below, false means the site was already present. The screen still
                // returns RESULT_OK and closes in both cases, before the toast is shown.
                boolean addResult = DBAllManager.getInstance().getWebSiteDatabase().checkAddChannelItem(webSiteInfo);
                setResult(RESULT_OK);
                finish();
                if (addResult) {
                    ToastUtil.show("添加网站成功");
                } else {
                    ToastUtil.show("已经添加");
                }
                break;
            }
            case R.id.rl_web_logo: {
                UpdateGetImageVideoActivity.startActivityForSquareImage(getActivity(), GET_GO_WEB_LOGO_CODE);
                break;
            }
            case R.id.rl_web_url: {
                // The URL text is passed to the editor as its starting content.
                String siteUrl = tv_web_url.getText().toString();
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "编辑网站地址", siteUrl, 0, GET_GO_EDIT_URL_CODE);
                break;
            }
            case R.id.rl_name: {
                String siteName = tv_name.getText().toString();
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "编辑网站名字", siteName, 10, GET_GO_EDIT_NAME_CODE);
                break;
            }
        }
    }

    /**
     * These request codes tie each launched picker or editor to its branch in onActivityResult, so
     * they must stay distinct.
     */
    private static final int GET_GO_WEB_LOGO_CODE = 1;
    private static final int GET_GO_EDIT_NAME_CODE = 2;
    private static final int GET_GO_EDIT_URL_CODE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_site_add);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("添加网站");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        findViewById(R.id.rl_web_logo).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_web_url).setOnClickListener(this);
        iv_head_image = findViewById(R.id.iv_head_image);

        tv_name = findViewById(R.id.tv_name);
        tv_web_url = findViewById(R.id.tv_web_url);
        // When the launching screen passes ReadTextInfo JSON, its favicon, title and original URL
        // seed the logo, name and URL. If the favicon is null, mPictureUrl stays null and saving
        // still asks for a logo.
        String json = ProxyActivityManager.getInstance().getIntentString(getActivity());
        if (!TextUtils.isEmpty(json)) {
            ReadTextInfo readTextInfo = FastJsonHelper.parserJsonToObject(json, ReadTextInfo.class);
            if (readTextInfo != null) {
                mPictureUrl = readTextInfo.getFaviconUrl();
                GlideUtils.loadRectangle(getActivity(), mPictureUrl, iv_head_image);
                tv_name.setText(readTextInfo.getReadTextTitle());
                tv_web_url.setText(readTextInfo.getReadTextOriginUrl());
            }
        }
    }

    /**
     * The logo URL to be saved. It stays null until a prefill supplies one or a picked image
     * returns, and a null value blocks saving.
     */
    private String mPictureUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image replaces the logo only when its returned URL is non-empty and passes
        // UrlUtils.isHttpUrl. Any other result is dropped without a message.
        if (requestCode == GET_GO_WEB_LOGO_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String url = data.getStringExtra("PARAM_FILE_URL");
                if (!TextUtils.isEmpty(url) && UrlUtils.isHttpUrl(url)) {
                    mPictureUrl = url;
                    GlideUtils.loadRectangle(getActivity(), mPictureUrl, iv_head_image);
                    ToastUtil.show("设置网站头像成功");
                }
            }
        } else if (requestCode == GET_GO_EDIT_NAME_CODE && resultCode == RESULT_OK) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                String newStr = mBundle.getString("PARAM_EDIT_CONTENT");
                if (!TextUtils.isEmpty(newStr) && !TextUtils.isEmpty(newStr.trim())) {
                    tv_name.setText(newStr);
                } else {
                    ToastUtil.show("网站名字不能为空");
                }
            }
        } else if (requestCode == GET_GO_EDIT_URL_CODE && resultCode == RESULT_OK) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                String newStr = mBundle.getString("PARAM_EDIT_CONTENT");
                if (!TextUtils.isEmpty(newStr) && !TextUtils.isEmpty(newStr.trim())) {
                    //校验网址格式
                    if (CMStringFormat.isHttpUrl(newStr)) {
                        tv_web_url.setText(newStr);
                    } else {
                        ToastUtil.show("网址格式错误");
                    }
                } else {
                    ToastUtil.show("网址不能为空");
                }
            }
        }
    }
}
