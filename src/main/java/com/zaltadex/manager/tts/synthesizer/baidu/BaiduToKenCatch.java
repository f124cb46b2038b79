/*
 * Caches the list of Baidu speech credentials fetched through DiscoSpeechController, held in one
 * lazily created shared instance. A read gets the cached list at once when it has entries.
 * Otherwise a network fetch fills the cache and then answers the caller. The clear and refresh
 * methods drop the cache, so the next read, or the refresh itself, fetches again.
 */
package com.zaltadex.manager.tts.synthesizer.baidu;

import com.zaltadex.manager.net.DiscoSpeechController;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;

import java.util.List;

public class BaiduToKenCatch {
    private static BaiduToKenCatch mInstance;
    /**
     * Null until the first successful fetch, and null again after a clear or refresh. A fetched
     * empty list is stored but still counts as missing, so the next read fetches again.
     */
    private List<DiscoBaiduTokenInfo> discoBaiduTokenInfoList;

    public static BaiduToKenCatch getInstance() {
        if (mInstance == null) {
            mInstance = new BaiduToKenCatch();
        }
        return mInstance;
    }


    /**
     * Errors are passed on without touching the cache, so a later call retries the fetch.
     */
    public void getBaiduAppTokenKey(final DiscoSpeechController.SpeechGetBaiduTokenListener listener) {
        if (discoBaiduTokenInfoList != null && discoBaiduTokenInfoList.size() > 0) {
            if (listener != null) {
                listener.onGetSpeechBaiduTokenSuccess(discoBaiduTokenInfoList);
            }
        } else {
            DiscoSpeechController.getInstance().executeGetBaiduSpeechToken(new DiscoSpeechController.SpeechGetBaiduTokenListener() {
                @Override
                public void onGetSpeechBaiduTokenSuccess(List<DiscoBaiduTokenInfo> discoBaiduTokenInfos) {
                    discoBaiduTokenInfoList = discoBaiduTokenInfos;
                    if (listener != null) {
                        listener.onGetSpeechBaiduTokenSuccess(discoBaiduTokenInfos);
                    }
                }

                @Override
                public void onGetSpeechBaiduTokenError(String message) {
                    if (listener != null) {
                        listener.onGetSpeechBaiduTokenError(message);
                    }
                }
            });
        }
    }

    public void forceClearBaiduAppTokenKey() {
        discoBaiduTokenInfoList = null;
    }

    /**
     * The cache is emptied before the request. If the fetch fails it stays null and this listener
     * hears nothing, while any read in the meantime starts its own fetch.
     */
    public void forceRefreshBaiduAppTokenKey(final SpeechManager.ForceRefreshTokenListener listener) {
        discoBaiduTokenInfoList = null;
        DiscoSpeechController.getInstance().executeGetBaiduSpeechToken(new DiscoSpeechController.SpeechGetBaiduTokenListener() {
            @Override
            public void onGetSpeechBaiduTokenSuccess(List<DiscoBaiduTokenInfo> discoBaiduTokenInfos) {
                discoBaiduTokenInfoList = discoBaiduTokenInfos;
                if (listener != null) {
                    listener.OnGetRefreshOK();
                }
            }

            @Override
            public void onGetSpeechBaiduTokenError(String message) {

            }
        });
    }


}
