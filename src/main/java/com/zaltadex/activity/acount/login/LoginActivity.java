/*
 * Hosts three login fragments (password, SMS and WeChat) in one container and shows one at a time.
 * The activity is also the Retrofit callback for login requests. Each presenter is built with this
 * activity as its ILoginView. onTryLoginStart puts a progress dialog in mDialog, and onResponse,
 * onFailure and onTryLoginError dismiss it. A successful response is decoded, signature-checked,
 * parsed into UserInfo and cached. If name and avatar are both set, the screen closes; a missing
 * phone or WeChat id switches the matching fragment into bind mode. On every onResume, the launch
 * intent's PARAM_INT_CODE chooses plain login or a bind flow.
 */
package com.zaltadex.activity.acount.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.password.presenter.LoginByPwdPresenterCompl;
import com.zaltadex.activity.acount.login.password.view.LoginByPwdFragment;
import com.zaltadex.activity.acount.login.phone.presenter.LoginByPhonePresenterCompl;
import com.zaltadex.activity.acount.login.phone.view.LoginByPhoneFragment;
import com.zaltadex.activity.acount.login.weichat.LoginByWeichatFragment;
import com.zaltadex.activity.acount.login.weichat.presenter.LoginByWXPresenterCompl;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.EaseObservable;
import com.zaltadex.util.FragmentUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录模块
 */
public class LoginActivity extends BaseActivity implements ILoginView,Callback<AppBean<AppData>> {
    private static final String TAG="LoginActivity";
    /**
     * Intent extra key read in onResume; its value picks the bind-phone flow, the bind-WeChat flow
     * or plain login.
     */
    public static final String PARAM_INT_CODE="PARAM_INT_CODE";
    /**
     * checkUserInfo also returns these codes, so the same values drive both the launch mode and
     * the bind prompt after login.
     */
    public static final int INT_CODE_BIND_PHONE=1;
    public static final int INT_CODE_BIND_WX=2;
   private LoginByPwdFragment mLoginByPwdFragment;
    private LoginByWeichatFragment mLoginByWeichatFragment;
    private LoginByPhoneFragment mLoginBySmsFragment;
    /**
     * Progress dialog from the latest onTryLoginStart, shared by the response, failure and
     * input-error paths that dismiss it.
     */
    private Dialog mDialog;
    private TextView tv_title;
    /**
     * Modes accepted by onTryLoginStart; each one selects the progress message shown.
     */
    public static class LoginMode {
        public static final int LOGIN_MODE_BY_USER_WXID = 1;
        public static final int LOGIN_MODE_BY_USER_PHONE = 2;
        public static final int LOGIN_MODE_BY_USER_PASSWORD = 3;
        public static final int LOGIN_MODE_BIND_USER_PHONE = 4;
    }
    //登录成功后通知观察者
    public static EaseObservable mEaseObservableLoginedChat = new EaseObservable();
    /**
     * 检查是否已登录，未登录则打开登录页
     * @param activity
     * @return 是否已经登录
     */
    public static boolean checkLogined(Activity activity) {
        // When the cached flag is false, plain login is launched (0 matches neither bind code) and
        // false is still returned, so the caller can stop its action.
        boolean result = AppAcountCache.getLoginIsLogined();
        if (!result) {
            startLoginActivity(activity, 0);
        }
        return result;
    }

    /**
     * intCode is stored as PARAM_INT_CODE. INT_CODE_BIND_PHONE or INT_CODE_BIND_WX open a bind flow;
     * anything else opens plain login.
     */
    public static void startLoginActivity(Activity activity,int intCode) {
        Intent intent=new Intent(activity,LoginActivity.class);
        intent.putExtra(PARAM_INT_CODE,intCode);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        setContentView(R.layout.activity_login);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录");
        TextView tv_right= (TextView) findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(tv_right, R.mipmap.ic_qustion_icon);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyActivityManager.getInstance().startActivity(LoginActivity.this,ContactUsActivity.class);
            }
        });
        // Each presenter receives this activity, which gives it the progress and error hooks and,
        // through getCallBack, the Retrofit callback.
        LoginByPhonePresenterCompl bindPhonePresenterCompl = new LoginByPhonePresenterCompl(this);
        LoginByPwdPresenterCompl loginByPwdPresenterCompl = new LoginByPwdPresenterCompl(this);
        LoginByWXPresenterCompl loginByWXPresenterCompl = new LoginByWXPresenterCompl(this);
        mLoginByPwdFragment = new LoginByPwdFragment();
        mLoginBySmsFragment = new LoginByPhoneFragment();
        mLoginByWeichatFragment = new LoginByWeichatFragment();

        // Each fragment gets its presenter before it is added to the manager.
        mLoginByPwdFragment.setLoginByPwdPresenter(loginByPwdPresenterCompl);
        mLoginBySmsFragment.setLoginByPhonePresenter(bindPhonePresenterCompl);
        mLoginByWeichatFragment.setLoginByWXPresenter(loginByWXPresenterCompl);

        // All three fragments share one container and are then all hidden, so only the fragment
        // shown next is visible.
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginByPwdFragment, R.id.home_container);
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginBySmsFragment, R.id.home_container);
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginByWeichatFragment, R.id.home_container);
        FragmentUtil.hideFragments(getSupportFragmentManager());
        // WeChat login is the default screen; onResume may switch to another one.
        showLoginByWeichatFragment();
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the requested mode is applied again whenever the screen
        // comes back. getInt yields 0 for a missing key, which falls to plain login.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int intCode=bundle.getInt(PARAM_INT_CODE);
            LogUtils.e(TAG,"ccode="+intCode);
            // Bind-phone flow: change the title, show the SMS fragment and flag it as binding
            // rather than logging in.
            if(intCode==INT_CODE_BIND_PHONE){
                tv_title.setText("绑定手机号");
                showLoginBySmsFragment();
                mLoginBySmsFragment.setIsBind(true);
            }else if(intCode==INT_CODE_BIND_WX){
                tv_title.setText("绑定微信");
                showLoginByWeichatFragment();
                mLoginByWeichatFragment.setIsBind(true);
            }else{
                showLoginByWeichatFragment();
            }
        }
    }


    /**
     * Hides every fragment in the manager, then shows only the password one. It does nothing while
     * finishing or before onCreate has created the fragments.
     */
    public void showLoginByPwdFragment(){
        if (getSupportFragmentManager() != null&&!isFinishing()&&mLoginByPwdFragment!=null) {
            FragmentUtil.hideFragments(getSupportFragmentManager());
            FragmentUtil.showFragment(mLoginByPwdFragment);
        }
    }
    /**
     * Same hide-all-then-show pattern, for the SMS fragment.
     */
    public void showLoginBySmsFragment(){
        if (getSupportFragmentManager() != null&&!isFinishing()&&mLoginBySmsFragment!=null) {
            FragmentUtil.hideFragments(getSupportFragmentManager());
            FragmentUtil.showFragment(mLoginBySmsFragment);
        }
    }
    /**
     * Same hide-all-then-show pattern, for the WeChat fragment.
     */
    public void showLoginByWeichatFragment(){
        if (getSupportFragmentManager() != null&&!isFinishing()&&mLoginByWeichatFragment!=null) {
            FragmentUtil.hideFragments(getSupportFragmentManager());
            FragmentUtil.showFragment(mLoginByWeichatFragment);
        }
    }
    //Callback<AppBean<AppData>
    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        LogUtils.e(TAG,"onResponse()");
        // The dialog is dismissed first, so every early return below still clears the progress.
        EaseDialogUtil.destoryDialog(mDialog);
        if(!response.isSuccessful()) {
            //通讯失败：服务器的响应码不在 200 到 300 之间。 可以使用response.code()和 response.errorBody()方法获得具体的响应码和响应内容
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            return;
        }
        AppBean<AppData> app_data_en = response.body();
        // An empty body ends here with no message.
        if (app_data_en == null) {
            return;
        }
        // Only the server result code "0000" counts as success; any other code shows retMsg
        // through ToastUtil.showError.
        if(!"0000".equals(app_data_en.retCode)){
            ToastUtil.showError(app_data_en.retMsg,"网络错误");
            LogUtils.e(TAG,"retMsg="+app_data_en.retMsg);
        }else{
            LogUtils.e(TAG, "userType="    );
            if (app_data_en.data != null) {
                // The encrypted data is decoded into plaintext JSON plus a signature-check flag; a
                // failed check stops here with no message.
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(app_data_en.data, true);
                LogUtils.e(TAG,"app_service_resp_de="+appDataDe.app_service_resp_de);
                if (!appDataDe.app_service_sign_check) {
                    return;
                }
                //用户数据信息： 格式用json
                UserInfo userInfo = JsonParserManager.parserByGson(appDataDe.app_service_resp_de, UserInfo.class);
                if (userInfo != null ) {
                    // The account is cached and the chat manager is checked before the code
                    // decides what to show.
                    AppAcountCache.login(userInfo,appDataDe.app_service_resp_de);

                    // Phone is checked before WeChat id: 1 when the phone is empty, 2 when the
                    // phone is set but the WeChat id is empty, 0 when both are set.
                    int type=checkUserInfo(userInfo);
                    MiChatManager.getInstance().checkLogin();

                    // A profile with both name and avatar notifies observers and closes the
                    // screen. Execution continues afterward; because isFinishing() is then true,
                    // the show methods below do nothing, though setIsBind still runs.
                    if (!TextUtils.isEmpty(userInfo.getUserName())&&!TextUtils.isEmpty(userInfo.getUserHeadImage())) {
                        mEaseObservableLoginedChat.notifyObservers();
                        finish();
                        ToastUtil.show("账号登录成功");
                    }
                    // Example: a WeChat login with no phone gives type 1, so the SMS fragment
                    // opens in bind mode; a phone login with no WeChat id gives type 2.
                    if(type==INT_CODE_BIND_PHONE){
                        showLoginBySmsFragment();
                        mLoginBySmsFragment.setIsBind(true);
                    }else if(type==INT_CODE_BIND_WX){
                        showLoginByWeichatFragment();
                        mLoginByWeichatFragment.setIsBind(true);
                    }

                    //////执行 EventBus
                    MyHomeDataEvent  myHomeDataEvent = new MyHomeDataEvent();
                    myHomeDataEvent.setMainAcountDataChange(true);//按钮状态刷新: 主账号信息刷新一次
                    myHomeDataEvent.setFragmentChange(true);//需要切换显示哪一页: 进入后切换一次主Tab页面状态
                    // Posted after every parsed user, whether the screen closed or switched to a
                    // bind flow.
                    EventBus.getDefault().post(myHomeDataEvent);
                    LogUtils.d(TAG, "login is true");
                }
            }
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // Transport failure with no HTTP response: log it, show the generic network toast and
        // dismiss the progress.
        LogUtils.e(TAG, "onFailure t=" + t.toString());
        ToastUtil.showNetError();
        EaseDialogUtil.destoryDialog(mDialog);
    }

    @Override
    public void onTryLoginStart(int mode) {
        // Each known mode replaces mDialog with a new progress dialog; an unrecognised mode leaves
        // the old reference in place.
        if(mode== LoginMode.LOGIN_MODE_BY_USER_WXID){
            mDialog = EaseDialogUtil.showProgressDialog(this, "微信登录中…", true);
        }else if(mode== LoginMode.LOGIN_MODE_BY_USER_PHONE){
            mDialog = EaseDialogUtil.showProgressDialog(this, "手机号登录中…", true);
        }else if(mode== LoginMode.LOGIN_MODE_BY_USER_PASSWORD){
            mDialog = EaseDialogUtil.showProgressDialog(this, "账号登录中…", true);
        }else if(mode== LoginMode.LOGIN_MODE_BIND_USER_PHONE){
            mDialog = EaseDialogUtil.showProgressDialog(this, "手机号绑定中…", true);
        }
    }

    @Override
    public void onTryLoginError(String message) {
        // Shows the error message with fallback text and dismisses any progress dialog.
        ToastUtil.showError(message,"登录数据填写错误");
        EaseDialogUtil.destoryDialog(mDialog);
    }

    @Override
    public Callback getCallBack() {
        // The activity itself is returned, so request results arrive in onResponse and onFailure
        // above.
        return this;
    }
    //0-正常配置 //1-需要把手机号绑定  //2-需要把微信号绑定
    private int checkUserInfo(UserInfo userInfo) {
        // A null user gives -1, which matches no bind code.
        if(userInfo==null)return -1;
        if (TextUtils.isEmpty(userInfo.getUserPhone())) {
            return INT_CODE_BIND_PHONE;
        }
        if (TextUtils.isEmpty(userInfo.getUserWxId())) {
            return INT_CODE_BIND_WX;
        }
        // -0 is simply 0: both phone and WeChat id are present.
        return -0;
    }


}
