/*
 * Checks permission rules that the server enforces. promoterCode and setVip each turn the success
 * or error callback into one string, so a refusal shows up as the server's message. The main test
 * steps through three logins in order: a plain user, an admin with userPermissions 1, and a user
 * whose userVipDate lies a day ahead. The order matters because each result depends on the current
 * login. Two further tests cover the forbidden-word check and the refusal of audio recognition.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.bean.AudioToTextInfo;
import com.zaltadex.bean.BaiduTaskCreateInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.VipPromoterInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * VIP stays with the server: only an app manager sets a VIP date, only a VIP user gets a promotion
 * code; content with a forbidden word is refused; recognising audio is refused (no engine).
 */
@RunWith(RobolectricTestRunner.class)
public class VipAndUserAdminTest extends ServerStandInCase {

    /**
     * Success gives "code " plus the promoter code, and error gives the bare message. Either case
     * can then be compared as one string.
     */
    private static String promoterCode() {
        AtomicReference<String> result = new AtomicReference<>();
        VipNetController.getInstance().executeGetPromoterCode(new VipNetController.GetPromoterListener() {
            @Override
            public void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo) {
                result.set("code " + vipPromoterInfo.getPromoterCode());
            }

            @Override
            public void onGetPromoterError(String error) {
                result.set(error);
            }
        });
        return await(result);
    }

    /**
     * Success reports the VIP date the server stored for the user, so a match with the end date
     * that was sent proves it was saved as given.
     */
    private static String setVip(int userId, long endDate) {
        AtomicReference<String> result = new AtomicReference<>();
        UserNetController.getInstance().excuteUserInfoVipDate(userId, 2, endDate, new UserNetController.UserNetListener() {
            @Override
            public void onGetUserInfoSuccess(UserInfo userInfo, int fansStatus) {
                result.set("vip until " + userInfo.getUserVipDate());
            }

            @Override
            public void onGetUserInfoError(String msg) {
                result.set(msg);
            }
        });
        return await(result);
    }

    @Test
    public void onlyAManagerMakesAUserVipAndOnlyAVipPromotes() {
        // loginAs returns the created user row, and its userId is the target of the later admin
        // calls.
        int lin = loginAs("userName", "Lin").get("userId").getAsInt();
        assertEquals("promotion is for VIP users", promoterCode());
        // One day after now, 86400000 ms. The same value later becomes Wu's userVipDate, which
        // makes Wu a VIP.
        long end = System.currentTimeMillis() + 86400000L;
        assertEquals("not an app manager", setVip(lin, end));

        loginAs("userName", "Admin", "userPermissions", 1);
        assertEquals("vip until " + end, setVip(lin, end));
        // executeUserInfoStatus takes no listener, so the test polls the server's user table until
        // the row has userStatus and then checks that it is 110.
        UserNetController.getInstance().executeUserInfoStatus(lin, 110);
        until(() -> server.table("app", "user").get(lin).has("userStatus"));
        assertEquals(110, server.table("app", "user").get(lin).get("userStatus").getAsInt());

        loginAs("userName", "Wu", "userVipDate", end);
        String code = promoterCode();
        // The code is eight word characters. Asking again returns the same code rather than a new
        // one each call.
        assertTrue(code.matches("code \\w{8}"));
        assertEquals(code, promoterCode());
    }

    @Test
    public void contentWithAForbiddenWordIsNotOk() {
        // Seeds one forbidden word. A two-line text without it is reported OK, and a text
        // containing it is not.
        seed("blackKeyWord", "blackKeyWordId", "blackKeyWord", "赌博");
        AtomicReference<Boolean> result = new AtomicReference<>();
        VipNetController.CheckContentOKListener listener = new VipNetController.CheckContentOKListener() {
            @Override
            public void onCheckContentOKSuccess(boolean isContentOk) {
                result.set(isContentOk);
            }

            @Override
            public void onCheckContentOKError(String errorinfo) {
                throw new AssertionError(errorinfo);
            }
        };
        VipNetController.getInstance().executeCheckContentOK("新店开业\n欢迎光临", listener);
        assertTrue(await(result));
        // Clearing the reference keeps the second await from returning the first check's true.
        result.set(null);
        VipNetController.getInstance().executeCheckContentOK("网上赌博", listener);
        assertEquals(false, await(result));
    }

    @Test
    public void audioRecognitionIsRefused() {
        AtomicReference<String> result = new AtomicReference<>();
        DiscoAudio2TextController.getInstance().excuteCreateAudio2TextTask(true, "http://files/a.mp3", new DiscoAudio2TextController.DiscoAudio2TextListener() {
            @Override
            public void onGetDiscoAudio2TextSuccess(BaiduTaskCreateInfo baiduTaskCreateInfo, int tag) {
                throw new AssertionError();
            }

            @Override
            public void onGetAudioToTextInfoSuccess(AudioToTextInfo audioToTextInfo, int tag) {
                throw new AssertionError();
            }

            @Override
            public void onGetDiscoAudio2TextError(String message) {
                result.set(message);
            }
        });
        // The exact refusal text must reach the error callback; either success callback fails the
        // test.
        assertEquals("no speech recognition engine on this server", await(result));
    }
}
