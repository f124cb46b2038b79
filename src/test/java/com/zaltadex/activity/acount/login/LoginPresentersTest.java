package com.zaltadex.activity.acount.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.password.presenter.LoginByPwdPresenterCompl;
import com.zaltadex.activity.acount.login.phone.view.LoginByPhoneFragment;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The phone page signs in only once SMSSDK verifies its code (here it can't: no SMS service);
 * logging in by password needs the right one and an account that is not blacklisted.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresentersTest extends ServerStandInCase {

    /**
     * Holds the latest reply; it is null at the start and again after each answer().
     */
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
                    // On success the data goes through RequRespUtil.excuteRepsAppBean with true,
                    // and its app_service_resp_de is parsed as UserInfo, so only the user id is
                    // compared; any other retCode gives the server's message as it stands.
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
        // Cleared so that a later call cannot return this reply a second time.
        result.set(null);
        return answer;
    }

    private static String sha256(String text) throws Exception {
        // BigInteger with sign 1 keeps the digest positive, and %064x pads to 64 hex digits, so a
        // digest whose first byte is below 0x10 keeps its leading zero.
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void thePhonePageSignsInOnlyWithACodeThatSmssdkVerifies() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_login_by_sms).performClick();
        // After the SMS option is clicked, the phone fragment is found by its type among the
        // activity's fragments.
        LoginByPhoneFragment phone = (LoginByPhoneFragment) login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginByPhoneFragment).findFirst().get();
        assertTrue(phone.isVisible());
        ((EditText) phone.mMainView.findViewById(R.id.edit_text_phone)).setText("13800000001");
        phone.mMainView.findViewById(R.id.tv_get_code).performClick();
        // With no SMS service, the code request is expected to end in the toast saying the code
        // could not be fetched.
        until(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.mMainView.findViewById(R.id.edit_text_code)).setText("4821");
        phone.mMainView.findViewById(R.id.tv_button_ok).performClick();
        // The typed code can't be verified either, so the check-failure toast follows and no login
        // is recorded.
        until(() -> "验证码校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppAcountCache.getLoginIsLogined());
    }

    @Test
    public void aPasswordLoginNeedsTheRightPasswordAndNoBlacklist() throws Exception {
        seed("user", "userId", "userPhone", "13800000001", "userPassword", sha256("secret"));
        // The second account differs only by userStatus 110, and the test expects it to be refused
        // as blacklisted even with the right password.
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
