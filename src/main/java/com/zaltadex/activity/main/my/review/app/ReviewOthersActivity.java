package com.zaltadex.activity.main.my.review.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewOthersActivity extends BaseProxyActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.button1:
                updateArticleMusicUrl(2);
                break;
            case R.id.button2:
                updateArticleMusicUrl(200);
                break;
            case R.id.button3:
                testException(0);
                break;
            case R.id.button4:
                testException(1);
                break;
            case R.id.button5:
                testException(2);
                break;
            case R.id.button_update_user_article_num1:
                updateUserArticleNum(2);
                break;
            case R.id.button_update_user_article_num2:
                updateUserArticleNum(2000);
                break;
            case R.id.button_weichat_msg:
                testCheckMsg("\u72793456\u4e66yuuo\u839e6543\u674ezxcz\u849c7782\u6cd5fgnv\u7ea7");
                break;
            case R.id.button_weichat_image:
                testCheckImage(new File("/storage/emulated/0/DCIM/Screenshots/Screenshot_2019-12-23-08-09-51-058_com.ss.android.article.news.png"));
                break;
            case R.id.button_check_music1:
                updateArticleOrMusicStatus(0);
                break;
            case R.id.button_check_music2:
                updateArticleOrMusicStatus(2);
                break;
            case R.id.button_check_music3:
                updateArticleOrMusicStatus(3);
                break;
            case R.id.button_check_music4:
                updateArticleOrMusicStatus(4);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_others);
        ((TextView) findViewById(R.id.tv_title)).setText("其他");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button_update_user_article_num1).setOnClickListener(this);
        findViewById(R.id.button_update_user_article_num2).setOnClickListener(this);

        findViewById(R.id.button_weichat_msg).setOnClickListener(this);
        findViewById(R.id.button_weichat_image).setOnClickListener(this);
        findViewById(R.id.button_weichat_mp3).setOnClickListener(this);

        findViewById(R.id.button_check_music1).setOnClickListener(this);
        findViewById(R.id.button_check_music2).setOnClickListener(this);
        findViewById(R.id.button_check_music3).setOnClickListener(this);
        findViewById(R.id.button_check_music4).setOnClickListener(this);
    }

    private void updateArticleMusicUrl(int pageSize) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("pageIndex", 0);
            paramJson.put("pageSize", pageSize * 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject appServiceReq = RequRespUtil.encryptReqJson(paramJson);
        final Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().reviewChangeQiniuMusicToAli(okHttpManager.buildRequestFormBody(appServiceReq.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean appBean = response.body();
                        if (appBean == null) {
                            return;
                        }
                        if ("0000".equals(appBean.retCode)) {
                            if (appBean.data != null) {
                                ToastUtil.show("update MusicUrl()   ok!");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "updateArticleMusicUrl()  onFailure =" + t.toString());
                }
            });
        }
    }

    private void updateUserArticleNum(int pageSize) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("pageIndex", 0);
            paramJson.put("pageSize", pageSize * 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject appServiceReq = RequRespUtil.encryptReqJson(paramJson);
        final Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().updateUserArticleNum(okHttpManager.buildRequestFormBody(appServiceReq.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean appBean = response.body();
                        if (appBean == null) {
                            return;
                        }
                        if ("0000".equals(appBean.retCode)) {
                            if (appBean.data != null) {
                                ToastUtil.show("updateUserArticleNum() ok!");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "updateUserArticleNum()  onFailure =" + t.toString());
                }
            });
        }
    }

    private void testException(int pageIndex) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject appServiceReq = RequRespUtil.encryptReqJson(paramJson);
        final Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().testException(okHttpManager.buildRequestFormBody(appServiceReq.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean appBean = response.body();
                        if (appBean == null) {
                            return;
                        }
                        if ("0000".equals(appBean.retCode)) {
                            if (appBean.data != null) {
                                ToastUtil.show("testException() ok!");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                }
            });
        }
    }

    private void testCheckMsg(String msg) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("content", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().msgSecCheck(okHttpManager.buildRequestFormBody(paramJson.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean appBean = response.body();
                        if (appBean == null) {
                            return;
                        }
                        if ("0000".equals(appBean.retCode)) {
                            if (appBean.data != null) {
                                ToastUtil.show("msgSecCheck() ok!");
                                LogUtils.e(TAG, "msgSecCheck() data=" + appBean.data);
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                }
            });
        }
    }

    private void testCheckImage(File imageFile) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"),
                imageFile);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("application/octet-stream", "fileName", body)
                .build();

        final Call<AppBean<AppData>> call = OKHttpManager.getInstance().getAppBusiness().imgSecCheck(multipartBody);
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean appBean = response.body();
                        if (appBean == null) {
                            return;
                        }
                        if ("0000".equals(appBean.retCode)) {
                            if (appBean.data != null) {
                                ToastUtil.show("msgSecCheck() ok!");
                                LogUtils.e(TAG, "msgSecCheck() data=" + appBean.data);
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                }
            });
        }
    }

    private void updateArticleOrMusicStatus(int type) {
        LogUtils.e(TAG, "updateArticleOrMusicStatus() type=" + type);
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("pageIndex", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject appServiceReq = RequRespUtil.encryptReqJson(paramJson);
        final Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().updateArticleOrMusicStatus(okHttpManager.buildRequestFormBody(appServiceReq.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean appBean = response.body();
                        if (appBean == null) {
                            return;
                        }
                        if ("0000".equals(appBean.retCode)) {
                            if (appBean.data != null) {
                                ToastUtil.show("updateArticleOrMusicStatus() ok!");
                                LogUtils.e(TAG, "updateArticleOrMusicStatus() ok! type=" + type);
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                }
            });
        }
    }
}
