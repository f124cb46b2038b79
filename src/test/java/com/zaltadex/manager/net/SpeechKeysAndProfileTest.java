/*
 * Covers three server paths. The two speech-token requests run side by side and their answers are
 * checked against each other. An Aliyun token request sent to a missing route ends with the fixed
 * network-error text. A location update is refused without a login and, after one, comes back and
 * lands in the account cache. Listeners that must not fire throw AssertionError so a wrong branch
 * fails the test; the others store their result in an AtomicReference read by await.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.activity.location.LocationPoi;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.DiscoSpeechInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.tts.synthesizer.aliyun.AliyunToKenCatch;
import com.zaltadex.manager.tts.synthesizer.aliyun.AliyunTokenNet;
import com.zaltadex.manager.tts.synthesizer.baidu.DiscoBaiduTokenInfo;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The speech engines get this server's keys (the Aliyun token expires later); the logged-in user's
 * profile changes on the server and in the account cache, and needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechKeysAndProfileTest extends ServerStandInCase {

    @Test
    public void theEnginesGetTheServersKeys() {
        // Both token requests are started before either await, so it does not matter which answer
        // arrives first; each listener writes only to its own reference.
        AtomicReference<DiscoSpeechInfo> aliyun = new AtomicReference<>();
        DiscoSpeechController.getInstance().excuteGetAliyunSpeechToken(new DiscoSpeechController.SpeechGetTokenListener() {
            @Override
            public void onGetSpeechTokenSuccess(DiscoSpeechInfo discoSpeechInfo, int msgCode) {
                aliyun.set(discoSpeechInfo);
            }

            @Override
            public void onGetSpeechTokenError(String error) {
                throw new AssertionError(error);
            }
        });
        AtomicReference<List<DiscoBaiduTokenInfo>> baidu = new AtomicReference<>();
        DiscoSpeechController.getInstance().executeGetBaiduSpeechToken(new DiscoSpeechController.SpeechGetBaiduTokenListener() {
            @Override
            public void onGetSpeechBaiduTokenSuccess(List<DiscoBaiduTokenInfo> discoBaiduTokenInfos) {
                baidu.set(discoBaiduTokenInfos);
            }

            @Override
            public void onGetSpeechBaiduTokenError(String message) {
                throw new AssertionError(message);
            }
        });
        // The Aliyun expiry must lie after the current clock time. The first Baidu entry must
        // carry the same app key as the Aliyun answer, so both engines are configured from one
        // key.
        assertTrue(await(aliyun).getDiscoSpeechAliyunTokenExpireTime() > System.currentTimeMillis());
        assertEquals(await(baidu).get(0).getAppKey(), aliyun.get().getDiscoSpeechAliyunAppKey());
    }

    @Test
    public void aTokenRequestTheServerRefusesIsReported() {
        // Moving the stored server base URL under a gone/ path makes the token request fail. The
        // listener must then get the fixed Chinese error text asserted below, never a token.
        PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url() + "gone/");
        AtomicReference<String> error = new AtomicReference<>();
        AliyunTokenNet.getInstance().getAliyunAppTokenKey(new AliyunToKenCatch.AliyunAppTokenKeyListener() {
            @Override
            public void OnGetAliyunAppTokenKeyOK(DiscoSpeechInfo peiYinZhuLiInfo) {
                throw new AssertionError("a token");
            }

            @Override
            public void OnGetAliyunAppTokenKeyError(String errorMsg) {
                error.set(errorMsg);
            }
        });
        assertEquals("网络错误", await(error));
    }

    @Test
    public void theProfileChangesForTheLoggedInUserOnly() {
        AtomicReference<String> result = new AtomicReference<>();
        // The listener is set on the shared UpdateMyUserInfoController instance, so it stays in
        // place for both updates. Success reports the returned user's location, and error reports
        // the message.
        UpdateMyUserInfoController.getInstance().setUserNetListener(new UserNetController.UserNetControllerListener() {
            @Override
            public void onGetUserSuccess(UserInfo userInfo, int fansStatus) {
                result.set(userInfo.getUserLocation());
            }

            @Override
            public void onGetUserError(String msg) {
                result.set(msg);
            }
        });
        LocationPoi poi = new LocationPoi();
        poi.setType(2);
        poi.setName("杭州");
        UpdateMyUserInfoController.getInstance().updateUserLocationPoi(poi);
        assertEquals("not logged in", await(result));
        // Clearing the reference keeps the second await from returning the first refusal message
        // again.
        result.set(null);
        // Once Lin is logged in, the same POI goes through. Both the callback result and
        // AppAcountCache show its name, so a successful update also writes to the cache.
        loginAs("userName", "Lin");
        UpdateMyUserInfoController.getInstance().updateUserLocationPoi(poi);
        assertEquals("杭州", await(result));
        assertEquals("杭州", AppAcountCache.getUserLocation());
    }
}
