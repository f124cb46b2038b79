/*
 * Gets a file id for a local file and asks a question about it, using the app's backend and a
 * multipart upload endpoint. executeGetBailianFileId posts an encrypted request to the backend and
 * reads vipDiscoQuestionKey from the decrypted response. It then calls uploadFileGetId, which
 * uploads the file to API_URL with that value as a Bearer token and reports the returned "id".
 * executeSendQuestionToaliBailian sends that id with target and content text to the backend and
 * reports the vipDiscoQuestionAnswer field. Both flows share GetBailianFileIdNetListener, so
 * onGetBailianSuccess carries a file id in the first and an answer in the second.
 */
package com.zaltadex.manager.net;

import android.media.AudioManager;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BailianNetController {

    /**
     * 百炼文件上传接口地址
     */
    private static final String API_URL = "https://dashscope.aliyuncs.com/compatible-mode/v1/files";

    private static final String TAG = "BailianNetController" ;

    private static BailianNetController mInstance;
    /**
     * Lazily creates one shared instance, checking again inside the lock so two threads arriving
     * together do not both construct it.
     */
    public static  BailianNetController getInstance() {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new BailianNetController();
                }
            }
        }
        return mInstance;
    }


    public interface  GetBailianFileIdNetListener{
        void  onGetBailianSuccess(String fileId);
        void  onGetBailianError(String errorMsg);
    }



    /**
     * filePathTarget is used only after the backend replies, when it is wrapped in a File for the
     * upload; the listener hears of the first step that fails, or gets the file id if both
     * succeed.
     */
    public void executeGetBailianFileId(final String filePathTarget,final GetBailianFileIdNetListener listener){
        LogUtils.e(TAG,"executeGetBailianFileId(0 )  go 1 ");
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // Starts from the common parameter JSON built by OKHttpManager; this request adds no
        // fields of its own.
        final JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
               // isSuccessful reflects the HTTP status only; a 2xx reply can still carry a
               // business error, which is checked through retCode below.
               if (!response.isSuccessful()) {
                   LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                   if (listener !=null) {
                       listener.onGetBailianError("error code=" + response.code());
                   }
               } else {
                   AppBean<AppData> bean = response.body();
                   // "0000" is treated as the backend's success code; any other code, or missing
                   // data, sends retMsg to the listener.
                   if ("0000".equals(bean.retCode) && bean.data != null) {
                       AppData reponseData = bean.data;
                       // The payload is decrypted by RequRespUtil.excuteRepsAppBean and
                       // vipDiscoQuestionKey is read from its app_service_resp_de JSON.
                       String  keyAli = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(reponseData, false).app_service_resp_de,"vipDiscoQuestionKey");
                       // The upload starts inside this callback, so it runs only once the key has
                       // arrived; it goes ahead even when listener is null.
                       uploadFileGetId(new File(filePathTarget),keyAli,listener);

                   } else if (listener !=null) {
                       listener.onGetBailianError(bean.retMsg);
                   }

               }
            }
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // The toast shows the raw throwable text, while the listener only gets a fixed
                // message.
                ToastUtil.show("网络出错" + t.toString());
                if (listener !=null) {
                    listener.onGetBailianError("error get file id");
                }
            }
        };
        // Parameters are encrypted before being form-encoded; executeSendQuestionToaliBailian uses
        // the same encrypt-then-form sequence.
        JSONObject objEncrypt =  RequRespUtil.encryptReqJson(jsonObject);
        String checkJson = objEncrypt.toString();
        RequestBody requestBody =  okHttpManager.buildRequestFormBody(checkJson);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().getAliBailianHostKey(requestBody);
        // If getAliBailianHostKey yields null, nothing is sent and the listener is never called.
        if (call != null ){
            call.enqueue(callback);
        }
    }








/**
 * Sends the file as a multipart part named "file" together with a "purpose" field of
 * "file-extract", authorized with API_KEY as a Bearer token; a new OkHttpClient is built for each
 * upload.
 */
public void uploadFileGetId(final File file,final String API_KEY,final GetBailianFileIdNetListener listener){
        LogUtils.e(TAG,"uploadFileGetId( )");
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("purpose", "file-extract")
                .addPart(part)
                .build();
        Request request = new Request.Builder()
                .url(OKHttpManager.getOuterUrl(API_URL))
                .post(body)
                .addHeader("Authorization", "Bearer " + API_KEY)
                .addHeader("Content-Type", "multipart/form-data")
                .build();
        // OkHttp runs enqueue callbacks on its own worker thread, so the listener is called off
        // the main thread and must switch threads before touching views.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (listener !=null ){
                    listener.onGetBailianError("网络请求失败: ");
                }
            }
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String result = null;
                // The body is read only for a 2xx reply; any other status leaves result null,
                // which leads to the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    result  = response.body().string();

                }
                LogUtils.e(TAG,"uploadFileGetId( )  result=" +result );
                if (CMStringFormat.isNotEmpty(result)){
                    // The "id" field of the JSON reply is what onGetBailianSuccess receives as the
                    // file id.
                    String fileId = FastJsonHelper.getContentFromJson(result,"id");
                    if (listener !=null ){
                        listener.onGetBailianSuccess(fileId);
                    }
                }else{
                    if (listener !=null ){
                        listener.onGetBailianError("获取文件 ID 失败");
                    }
                }
            }
        });
}

   /**
    * Blocking variant: execute() waits on the calling thread, so on Android it has to run off the
    * main thread; it posts to API_URL as is and calls the listener on that same thread.
    */
   private void uploadFileGetId2(final File file,final String API_KEY,final GetBailianFileIdNetListener listener){
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("purpose", "file-extract")
                .addPart(part)
                .build();

        Request request = new Request.Builder()
                .url(API_URL)
                .post(body)
                .addHeader("Authorization", "Bearer " + API_KEY)
                .addHeader("Content-Type", "multipart/form-data")
                .build();

        String result = null;
        try {
            okhttp3.Response response = client.newCall(request).execute();
            result  = response.body().string();
            System.out.println(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (CMStringFormat.isNotEmpty(result)){
           String fileId = FastJsonHelper.getContentFromJson(result,"id");
           if (listener !=null ){
               listener.onGetBailianSuccess(fileId);
           }
        }else{
            if (listener !=null ){
                listener.onGetBailianError("error get file id");
            }
        }

    }


    /**
     * Adds fileId, target and content to the common parameters under the vipDiscoQuestion keys;
     * the answer text comes back through onGetBailianSuccess.
     */
    public void executeSendQuestionToaliBailian(String fileId,String target,String content,final GetBailianFileIdNetListener listener){
            final OKHttpManager okHttpManager = OKHttpManager.getInstance();
            final JSONObject jsonObject = okHttpManager.buildRequstParamJson();
            try {
                jsonObject.put("vipDiscoQuestionFileId",fileId);
                jsonObject.put("vipDiscoQuestionTarget",target);
                jsonObject.put("vipDiscoQuestionContent",content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        if (listener !=null) {
                            listener.onGetBailianError("error code=" + response.code());
                        }
                    } else {
                        AppBean<AppData> bean = response.body();
                        if ("0000".equals(bean.retCode)){
                            // A success code with no data is still reported as an error, using
                            // retMsg.
                            if (bean.data != null) {
                                AppData reponseData = bean.data;
                                // The answer is read from the vipDiscoQuestionAnswer field of the
                                // decrypted payload, in the same way executeGetBailianFileId reads
                                // the key.
                                String  answer = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(reponseData, false).app_service_resp_de,"vipDiscoQuestionAnswer");
                                if (listener !=null ){
                                    listener.onGetBailianSuccess(answer);
                                }
                            } else if (listener !=null) {
                                listener.onGetBailianError(bean.retMsg);
                            }
                        }else{  // 请求出错返回错误信息
                            if (listener !=null ){
                                listener.onGetBailianError(bean.retMsg);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    ToastUtil.show("网络出错" + t.toString());
                    if (listener !=null) {
                        listener.onGetBailianError("error get file id");
                    }
                }
            };
            JSONObject objEncrypt =  RequRespUtil.encryptReqJson(jsonObject);
            String checkJson = objEncrypt.toString();
            RequestBody requestBody =  okHttpManager.buildRequestFormBody(checkJson);
            Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().sendQuestionToAliBailian(requestBody);
            // As in executeGetBailianFileId, a null call means no request is sent and no callback
            // is made.
            if (call != null ){
                call.enqueue(callback);
            }

    }
}
