/*
 * Plays a mixed recording with its scrolling lyrics, then uploads it and publishes it as a
 * product. It gets a RecordStepInfo through ProxyActivityManager, loads its background image and
 * lyric text, and starts playing the mixed mp3 at once. While it plays, a Handler polls the
 * player's position every 500 ms to move the lyric view. Save or send sets the product status,
 * uploads the mp3 with UpdateFileManger, and only after the upload succeeds calls
 * executeAddProduct with the returned URL. A "0000" reply opens the result screen, sets RESULT_OK
 * and finishes. The mp3 duration recorded when playback starts is later sent as productTimeLength.
 */
package com.zaltadex.activity.salead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.record.RecordSendResultActivity;
import com.zaltadex.activity.record.RecordStepInfo;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;

import me.wcy.lrcview.LrcView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SaleAdPublishActivity extends BaseProxyActivity implements View.OnClickListener{
    public ImageView mAllBG;
    public LrcView mLrcView;
    public ImageView mPauseButton;
    /**
     * The record passed in at start. This screen adds the duration, status and uploaded file URL
     * to it, then sends it as the product.
     */
    private RecordStepInfo mRecordStepInfo;

    /**
     * Self-rescheduling timer. Each message first posts what 0 again after 500 ms, then pushes the
     * player position into the lyric view. One sendEmptyMessage therefore starts a loop of about
     * two updates a second that runs until removeMessages(0).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            mHandler.sendEmptyMessageDelayed(0, 500);
            long currentPosition = MediaPlayerManager.getInstance().getCurrentPosition();
            mLrcView.updateTime(currentPosition);

        }
    };

    /**
     * Hands the record over as a parcelable, which onCreate reads back with getIntentParcelable.
     */
    public static void startActivity(Activity activity, RecordStepInfo recordstepinfo) {
        ProxyActivityManager.startActivity(activity, SaleAdPublishActivity.class, recordstepinfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_ad_publish);

        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);

        findViewById(R.id.iv_pause).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText("叫卖宣传广告制作发布");

        mAllBG = findViewById(R.id.tv_all_bg);
        mLrcView = findViewById(R.id.au_lrcView);
        mPauseButton = findViewById(R.id.iv_pause);

        //获取RecordStepInfo对象
        ProxyActivityManager.getInstance();
        // Reads back the record that startActivity passed in.
        mRecordStepInfo = (RecordStepInfo) ProxyActivityManager.getIntentParcelable(getActivity());
        if (mRecordStepInfo != null) {
            //判断背景图是否为空 若不为空则加载背景
            if (!TextUtils.isEmpty(mRecordStepInfo.getBgImageUrl()))
                GlideUtils.load(getActivity(), mRecordStepInfo.getBgImageUrl(), mAllBG);
        }

        //LrcView加载歌词语音
        mLrcView.loadLrc(mRecordStepInfo.getMixLrcText());

        //LrcView 点击事件
        mLrcView.setViewClickListener(new View.OnClickListener() {//点击歌词暂停或继续播放语音
            @Override
            public void onClick(View v) {
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    MediaPlayerManager.getInstance().pause();
                } else {
                    MediaPlayerManager.getInstance().restart();
                }
            }
        });

        // The player listener is registered inside startRecordPlay before playback starts, so
        // onPlayStart is not missed.
        startRecordPlay();

    }

    @Override
    protected void onDestroy() {
        // The lyric timer re-posts itself, so it is removed here or it outlives the screen.
        mHandler.removeMessages(0);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.button_save:
                // Save and send differ only in the status value and the dialog text. Both stop
                // playback and run the same upload, then add-product chain.
                MediaPlayerManager.getInstance().stop();

                mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "保存中……", true);
                mRecordStepInfo.setRecordProductStatus(1);//草稿 1，保存
                updateMp3ToAliyunAndSend();//上传文件,然后提交RecordStepInfo

                break;


            case R.id.button_send:
                MediaPlayerManager.getInstance().stop();//停止语音的播放

                mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "发布中……", true);
                mRecordStepInfo.setRecordProductStatus(0);//已完成 0 已完成
                updateMp3ToAliyunAndSend();//上传文件,然后提交RecordStepInfo

                break;


            case R.id.iv_pause:
                // Resumes playback; the pause icon is shown only after a pause or a finished play.
                MediaPlayerManager.getInstance().restart();
                break;
        }
    }

    private void startRecordPlay() {
        AudioInfo audioInfo = new AudioInfo();
        // Plays the local mixed file, the same path that is later uploaded.
        audioInfo.setFilePath(mRecordStepInfo.getMixMp3FilePath());

        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                // The duration is set only here on this screen and is later sent as
                // productTimeLength.
                mRecordStepInfo.setMixMp3FileTimeLength(MediaPlayerManager.getInstance().getDuration());
                mPauseButton.setVisibility(View.GONE);
                // Clearing pending messages before sending one keeps a single polling loop when
                // playback starts again.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onProgress(long currentPosition, long duration, int bufferPercent) {
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public void onPlayLoading() {
            }


            @Override
            public void onPlayPause() {
                mPauseButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPlayFinish() {
                // Rewinds to the start so that the next restart replays from the beginning, and
                // shows the pause icon as a replay button.
                MediaPlayerManager.getInstance().seekTo(0);
                mPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onPlayPrepared(boolean isPrepared) {
            }
        });
        MediaPlayerManager.getInstance().start(audioInfo);
    }

    /**
     * 开始上传mp3，再提交AddProduct新增
     */
    private void updateMp3ToAliyunAndSend() {
        UpdateFileManger instance = UpdateFileManger.getInstance();
        // On success the server URL is stored in the record and the add-product request follows.
        // The progress dialog stays open until that request replies.
        instance.excuteUpdateFile(3, mRecordStepInfo.getMixMp3FilePath(), 0, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {

            }

            @Override
            public void onUpdateFileProgress(long fileSizes, long currentSize, int percent, int itemPosition) {

            }

            @Override
            public void onUpdateFileSuccess(String filePath, String serverUrl) {
                mRecordStepInfo.setMixMp3FileUrl(serverUrl);
                executeAddProduct(mRecordStepInfo);
            }

            @Override
            public void onUpdateFileError(String errorCode, String errorMsg) {
                // An upload error ends the chain here and no product request is sent.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.show("上传文件出错，请联系客服");
            }
        });
    }

    /*
	新增一个产品
	 */
    private void executeAddProduct(RecordStepInfo recordStepInfo) {
        LogUtils.e(TAG, "executeAddProduct() ");
        OKHttpManager instance = OKHttpManager.getInstance();

        // Every field comes from the record. productStatus carries the value set by the save or
        // send button.
        JSONObject reqParam = instance.buildRequstParamJson();
        try {
            reqParam.put("productArticleTitle", recordStepInfo.getRecordTitle());
            reqParam.put("productArticleContent", recordStepInfo.getRecordContent());

            reqParam.put("productStatus", recordStepInfo.getRecordProductStatus());//0：已完成；1：草稿
            reqParam.put("productArticleId", recordStepInfo.getRecordArticleId());
            reqParam.put("productRecommendText", recordStepInfo.getRecommentString());
            reqParam.put("productRecommendHtml", recordStepInfo.getRecommentHtml());
            reqParam.put("productBgImage", recordStepInfo.getBgImageUrl());

            reqParam.put("productFileUrl", recordStepInfo.getMixMp3FileUrl());
            reqParam.put("productTimeLength", recordStepInfo.getMixMp3FileTimeLength());
            reqParam.put("productArticleLrcText", recordStepInfo.getMixLrcText());

            reqParam.put("productMusicId", recordStepInfo.getMusicId());
            reqParam.put("productMusicName", recordStepInfo.getMusicName());
            reqParam.put("productType", recordStepInfo.getRecordType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        retrofit2.Callback<AppBean<AppData>> callback = new retrofit2.Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The dialog is closed first so that it goes away on every response path.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();

                if (appBean == null) return;
                if ("0000".equals(appBean.retCode)) {
                    AppDataDe appdataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    // The decrypted reply's "productInfo" field is parsed into the ProductUserInfo
                    // passed to the result screen.
                    ProductUserInfo productUserInfo = JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(appdataDe.app_service_resp_de, "productInfo"), ProductUserInfo.class);

                    RecordSendResultActivity.startActivity(getActivity(), productUserInfo);

                    Intent intent = new Intent();
                    // Tells the calling screen that the product was added before this one closes.
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    finish();
                    LogUtils.e(TAG, "finish(step3)");
                } else {
                    String app_error_msg = "发布出错";
                    // For any code other than "0000", shows the server's code and message, with
                    // fallback text.
                    ToastUtil.showError(getActivity(), appBean.retCode, appBean.retMsg, app_error_msg);
                }
            }

            //网络问题回调！
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressDialog);
            }
        };
        // The parameters are encrypted and sent as a form body. The request is queued only when a
        // Call is returned.
        JSONObject appServiceReq = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> responseBodyCall = instance.getAppBusiness().addOneProduct(instance.buildRequestFormBody(appServiceReq.toString()));
        if (responseBodyCall != null) {
            responseBodyCall.enqueue(callback);
        }
    }
}
