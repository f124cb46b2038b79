/*
 * Runs WeChat login end to end. getWXToken turns a code into a WXInfo posted on EventBus. The
 * WeChat presenter then sends that profile to the server, and LoginView logs the account cache in
 * from the answer. The test fetches the user by id, checks the stored WeChat fields and that the
 * cache and the controller's observable were updated, then logs in again with the same WeChat ids
 * to get the same user id. The EventBus subscriber and the observers are removed after each test,
 * because both live on shared objects.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.activity.acount.login.ILoginView;
import com.zaltadex.activity.acount.login.weichat.presenter.LoginByWXPresenterCompl;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.wxapi.AppWXApi;
import com.zaltadex.wxapi.WXInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat login through the server (code -> token -> WeChat profile -> app account), then the user
 * by id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNetControllerTest extends ServerStandInCase {

    public static class WXInfoCatcher {
        final AtomicReference<WXInfo> info = new AtomicReference<>();

        @Subscribe
        public void onWXInfo(WXInfo wxInfo) {
            info.set(wxInfo);
        }
    }

    private final WXInfoCatcher catcher = new WXInfoCatcher();

    @After
    public void unregister() {
        // Without this cleanup the catcher and the lambda observer would stay attached to shared
        // objects and receive events from later tests.
        EventBus.getDefault().unregister(catcher);
        UserNetController.mEaseObservable.deleteObservers();
    }

    /** The login screen's part: the answer logs the account in (as LoginActivity.onResponse). */
    private static class LoginView implements ILoginView, Callback<AppBean<AppData>> {
        final AtomicReference<UserInfo> user = new AtomicReference<>();

        /**
         * Unwraps the answer with RequRespUtil and parses the user from app_service_resp_de. It
         * logs the cache in with that same JSON, so the cached profile and the returned user
         * agree.
         */
        @Override
        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
            AppData data = RequRespUtil.excuteRepsAppBean(response.body().data, true);
            UserInfo userInfo = JsonParserManager.parserByGson(data.app_service_resp_de, UserInfo.class);
            AppAcountCache.login(userInfo, data.app_service_resp_de);
            user.set(userInfo);
        }

        @Override
        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
            throw new AssertionError(t);
        }

        @Override
        public void onTryLoginStart(int mode) {
        }

        @Override
        public void onTryLoginError(String message) {
            throw new AssertionError(message);
        }

        @Override
        public Callback getCallBack() {
            return this;
        }
    }

    @Test
    public void wechatLoginThenTheUserByIdHasTheStoredFields() {
        EventBus.getDefault().register(catcher);
        AppWXApi.getWXToken("code-from-wechat");
        WXInfo wxInfo = await(catcher.info);

        LoginView view = new LoginView();
        // doLogin takes the openid, nickname, sex, head image URL and unionid from the WXInfo.
        // getCallBack hands the view itself over as the Retrofit callback, so onResponse receives
        // the server's answer.
        new LoginByWXPresenterCompl(view).doLogin(wxInfo.openid, wxInfo.nickname, wxInfo.sex, wxInfo.headimgurl, wxInfo.unionid);
        UserInfo loggedIn = await(view.user);
        assertTrue(AppAcountCache.getLoginIsLogined());
        assertEquals(loggedIn.getUserId(), AppAcountCache.getLoginUserId());

        AtomicReference<UserInfo> byId = new AtomicReference<>();
        AtomicReference<Boolean> observed = new AtomicReference<>();
        // The observer is added before the fetch so it catches the notification raised when the
        // fetched user is the logged-in one.
        UserNetController.mEaseObservable.addObserver((o, arg) -> observed.set(true));
        UserNetController.getInstance().excuteGetUserInfoById(loggedIn.getUserId(), new UserNetController.UserNetListener() {
            @Override
            public void onGetUserInfoSuccess(UserInfo userInfo, int fansStatus) {
                byId.set(userInfo);
            }

            @Override
            public void onGetUserInfoError(String msg) {
                throw new AssertionError(msg);
            }
        });
        UserInfo user = await(byId);
        assertEquals(wxInfo.openid, user.getUserWxId());
        assertEquals(wxInfo.nickname, user.getUserName());
        assertEquals(wxInfo.headimgurl, user.getUserHeadImage());
        // the logged-in user's own profile refreshes the account cache and tells its observers
        assertEquals(Boolean.TRUE, observed.get());
        assertEquals(wxInfo.nickname, AppAcountCache.getLoginUserName());

        // the same WeChat account logs in to the same app account
        LoginView again = new LoginView();
        // A second login with the same openid and unionid but another nickname and sex must map to
        // the same app user id, so the server matches on the WeChat ids and not on the profile
        // fields.
        new LoginByWXPresenterCompl(again).doLogin(wxInfo.openid, "other", 1, wxInfo.headimgurl, wxInfo.unionid);
        assertEquals(loggedIn.getUserId(), await(again.user).getUserId());
    }
}
