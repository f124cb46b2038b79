package com.zaltadex.manager.tts.synthesizer.aliyun;

import com.zaltadex.bean.DiscoSpeechInfo;
import com.zaltadex.manager.net.DiscoSpeechController;
import com.zaltadex.util.ToastUtil;

public class AliyunTokenNet {

    private static AliyunTokenNet mInstance=null;
    private AliyunToKenCatch.AliyunAppTokenKeyListener mAliyunAppTokenKeyListener;

    private static final String TAG = AliyunTokenNet.class.getSimpleName();


    public static AliyunTokenNet getInstance() {
        if (mInstance== null) {
            mInstance = new AliyunTokenNet();
        }
        return mInstance;
    }

    public void getAliyunAppTokenKey(final AliyunToKenCatch.AliyunAppTokenKeyListener listener){

        // Each call replaces the stored listener; each response goes to the listener of its own request.
        mAliyunAppTokenKeyListener=listener;
        DiscoSpeechController.getInstance().excuteGetAliyunSpeechToken(new DiscoSpeechController.SpeechGetTokenListener() {
            @Override
            public void onGetSpeechTokenSuccess(DiscoSpeechInfo discoSpeechInfo,int msgCode) {
                // An answer without the token is a failure.
                if(discoSpeechInfo!=null) {

                    if(listener!=null) {

                        listener.OnGetAliyunAppTokenKeyOK(discoSpeechInfo);

                    }
                }else{
                    onGetSpeechTokenError("网络错误");
                }
            }

            // On failure the message is shown and the listener hears of it.
            @Override
            public void onGetSpeechTokenError(String error) {

                ToastUtil.show(error);
                if(listener!=null) {
                    listener.OnGetAliyunAppTokenKeyError(error);
                }

            }
        });
    }
}
