/*
 * Caches one speech token record fetched through DiscoSpeechController and gives it to callers.
 * getAliyunAppTokenKey answers synchronously from the cache while the record's expire time is
 * still ahead of the clock. Otherwise it asks the controller and stores the new record before
 * notifying the caller. A failed fetch leaves the cache as it was. Clearing or force-refreshing
 * empties the cache, so the next request always goes to the network.
 */
package com.zaltadex.manager.tts.synthesizer.aliyun;

import com.zaltadex.bean.DiscoSpeechInfo;
import com.zaltadex.manager.net.DiscoSpeechController;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;

public class AliyunToKenCatch {

    private static AliyunToKenCatch mInstance;
    /**
     * The only cached record; null means nothing has been fetched yet, or it was cleared.
     */
    private DiscoSpeechInfo mPeiYinZhuLiInfo;


    public interface AliyunAppTokenKeyListener {
        void OnGetAliyunAppTokenKeyOK(DiscoSpeechInfo peiYinZhuLiInfo);
        void OnGetAliyunAppTokenKeyError(String errorMsg);
    }


    public static AliyunToKenCatch getInstance() {
        if (mInstance == null) mInstance = new AliyunToKenCatch();
        return mInstance;
    }


    public void getAliyunAppTokenKey(AliyunAppTokenKeyListener listener) {
        // The expire time is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds; a record expiring 1000 ms from now is reused, one expiring now or earlier
        // is refetched.
        if ((null != mPeiYinZhuLiInfo) && (mPeiYinZhuLiInfo.getDiscoSpeechAliyunTokenExpireTime() > System.currentTimeMillis())) {
            if (listener != null) {
                listener.OnGetAliyunAppTokenKeyOK(mPeiYinZhuLiInfo);
            }
            return;
        }

        DiscoSpeechController.getInstance().executeGetAliyunSpeechToken(new DiscoSpeechController.SpeechGetTokenListener() {
            @Override
            public void onGetSpeechTokenSuccess(DiscoSpeechInfo speechInfo, int msgCode) {
                // Stored before the listener runs, so a getAliyunAppTokenKey call made from inside
                // that listener already hits the cache.
                mPeiYinZhuLiInfo = speechInfo;
                if (listener != null) {
                    listener.OnGetAliyunAppTokenKeyOK(mPeiYinZhuLiInfo);
                }
            }

            @Override
            public void onGetSpeechTokenError(String error) {
                if (listener != null) {
                    listener.OnGetAliyunAppTokenKeyError(error);
                }
            }
        });

    }


    public void forceClearAliyunAppTokenKey() {
        mPeiYinZhuLiInfo = null;
    }


    public void forceRefreshAliyunAppTokenKey(SpeechManager.ForceRefreshTokenListener listener) {
        // Nulling first makes the following getAliyunAppTokenKey skip the cache check and always
        // fetch.
        mPeiYinZhuLiInfo = null;

        getAliyunAppTokenKey(new AliyunAppTokenKeyListener() {
            @Override
            public void OnGetAliyunAppTokenKeyOK(DiscoSpeechInfo peiYinZhuLiInfo) {
                if (listener != null) {
                    listener.OnGetRefreshOK();
                }
            }

            @Override
            public void OnGetAliyunAppTokenKeyError(String errorMsg) {
                if (listener != null) {
                    listener.OnGetRefreshOK();
                }
            }
        });

    }

}
