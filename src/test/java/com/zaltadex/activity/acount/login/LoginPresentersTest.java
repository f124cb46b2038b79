package com.zaltadex.activity.acount.login;

import static org.junit.Assert.assertEquals;

import com.zaltadex.activity.acount.login.password.presenter.LoginByPwdPresenterCompl;
import com.zaltadex.activity.acount.login.phone.presenter.LoginByPhonePresenterCompl;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logging in by phone and code makes or finds the phone's account; logging in by password needs
 * the right one and an account that is not blacklisted.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresentersTest extends ServerStandInCase {

    private final AtomicReference<String> result = new AtomicReference<>();

    private final ILoginView view = new ILoginView() {
        @Override
        public void onTryLoginStart(int mode) {
        }

        @Override
        public void onTryLoginError(String message) {
            result.set("error " + message);
        }

        @Override
        public Callback getCallBack() {
            return new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    result.set("0000".equals(bean.retCode) ? "user " + JsonParserManager.parserByGson(
                            RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de, UserInfo.class).getUserId() : bean.retMsg);
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    result.set(t.toString());
                }
            };
        }
    };

    private String answer() {
        String answer = await(result);
        result.set(null);
        return answer;
    }

    private static String sha256(String text) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void aPhoneLogsInToItsOwnAccount() {
        LoginByPhonePresenterCompl presenter = new LoginByPhonePresenterCompl(view);
        presenter.doLogin(false, "13800000001", "");
        assertEquals("error 请输入手机号和验证码", answer());
        presenter.doLogin(false, "13800000001", "4821");
        String first = answer();
        presenter.doLogin(false, "13800000001", "7310");
        assertEquals(first, answer());
        presenter.doLogin(false, "13800000002", "7310");
        assertEquals("user 3", answer());
    }

    @Test
    public void aPasswordLoginNeedsTheRightPasswordAndNoBlacklist() throws Exception {
        seed("user", "userId", "userPhone", "13800000001", "userPassword", sha256("secret"));
        seed("user", "userId", "userPhone", "13800000002", "userPassword", sha256("secret"), "userStatus", 110);
        LoginByPwdPresenterCompl presenter = new LoginByPwdPresenterCompl(view);
        presenter.doLogin("13800000001", "wrong");
        assertEquals("wrong phone or password", answer());
        presenter.doLogin("13800000001", "secret");
        assertEquals("user 2", answer());
        presenter.doLogin("13800000002", "secret");
        assertEquals("account blacklisted", answer());
    }
}
