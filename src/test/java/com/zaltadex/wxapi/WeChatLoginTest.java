/*
 * Runs WeChat sign-in from end to end: the button on LoginActivity asks for a code,
 * WXEntryActivity is started with the intent WeChat would send back, and the app exchanges the
 * code with the server and logs the account in. weChatAnswer and answer build that intent. They
 * write the response into a bundle and add the message extras the SDK reads, including a checksum
 * the SDK makes from the same content, version and package. The tests then wait on AppAcountCache
 * and inspect the server's user table.
 */
package com.zaltadex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat sign-in: the login screen asks WeChat for a code, WeChat hands it back to
 * WXEntryActivity, the code is exchanged on the server for the WeChat profile, and the profile
 * logs in (or finds) the account.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends ServerStandInCase {

    /** What WeChat starts WXEntryActivity with after the user answered the sign-in request. */
    public static Intent weChatAnswer(int errCode, String code) {
        // Only the error code and the code are set, and a refused sign-in passes null for the
        // code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return answer(resp);
    }

    /** WeChat's answer as its app hands it to the app's callback activity. */
    public static Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response fields in the form the SDK delivers them.
        resp.toBundle(bundle);
        // The content names this app's WeChat app id, and the checksum covers this content, the
        // version number and the sender package, so changing any of them changes the checksum.
        String content = "weixin://sendresp?appid=" + AppWXApi.APP_ID_WX;
        int sdkVersion = 638058496;
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
    }

    /**
     * Opens the login screen and clicks the OK button found beside the chat tips text, which
     * starts the sign-in request.
     */
    private ActivityController<LoginActivity> openLoginAndAskWeChat() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((android.view.View) login.get().findViewById(R.id.tv_chat_tips).getParent()).findViewById(R.id.tv_button_ok).performClick();
        return login;
    }

    @Test
    public void theCodeWeChatSendsBackLogsTheUserIn() {
        ActivityController<LoginActivity> login = openLoginAndAskWeChat();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "code-1")).setup();
        // Login finishes asynchronously, so the test waits for it before reading the cache.
        until(AppAcountCache::getLoginIsLogined);
        int userId = AppAcountCache.getLoginUserId();
        // A new account gets a name starting with wx, and its id is the first key in the user
        // table.
        assertTrue(AppAcountCache.getLoginUserName().startsWith("wx"));
        assertEquals(userId, server.table("app", "user").firstKey().intValue());
        // The login screen is expected to close once the user is logged in.
        until(() -> login.get().isFinishing());

        // the same WeChat user again: the same account
        AppAcountCache.logout();
        openLoginAndAskWeChat();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "code-1")).setup();
        until(AppAcountCache::getLoginIsLogined);
        assertEquals(userId, AppAcountCache.getLoginUserId());
        assertEquals(1, server.table("app", "user").size());
    }

    @Test
    public void aRefusedSignInLogsNobodyIn() {
        openLoginAndAskWeChat();
        // ERR_USER_CANCEL with no code must show the failure toast, leave nobody logged in and add
        // no user.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AppAcountCache.getLoginIsLogined());
        assertTrue(server.table("app", "user").isEmpty());
    }
}
