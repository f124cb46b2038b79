/*
 * Membership purchase screen. The user picks one of five plan rows and one of two payment rows,
 * then the screen asks OrderPayController for a unified order and passes the returned data to
 * either the WeChat SDK or Alipay's PayTask. A successful Alipay result comes back through
 * mHandler and opens PayResultActivity through ProxyActivityManager. When that screen is destroyed
 * it posts OpenVipEvent, which this activity receives on the main thread to refetch user info and
 * redraw the membership header through initUI. An optional coupon passed in the intent is shown
 * and subtracted from the price.
 */
package com.zaltadex.activity.main.my.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.PayWXUnifiedOrderInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.VipCouponInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.OrderPayController;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.manager.orderpay.PayResult;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.AvatarImageView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UserNetListener so it can pass itself to excuteGetUserInfoById, which both onCreate
 * and the event subscriber do.
 */
public class OpenVipActivity extends BaseActivity implements UserNetController.UserNetListener {

    /**
     * Null when opened without a coupon. Besides deciding whether the coupon row is shown, it
     * decides whether onClick discounts the price.
     */
    private VipCouponInfo mVipCouponInfo;

    /**
     * Plain launch with no coupon extra, so mVipCouponInfo stays null and the coupon row stays
     * hidden.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        activity.startActivity(intent);
    }

    /** From a float window or service: no activity, so a new task from the application. */
    public static void startActivity() {
        Intent intent = new Intent(com.zaltadex.app.SpeechApplication.getInstance(), OpenVipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        com.zaltadex.app.SpeechApplication.getInstance().startActivity(intent);
    }

    /**
     * Puts the coupon in the intent as a Parcelable under PARAM_COUPONINFO, and onCreate reads it
     * back with getParcelable.
     */
    public static void startActivity(Activity activity, VipCouponInfo vipCouponInfo) {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        intent.putExtra(PARAM_COUPONINFO, vipCouponInfo);
        activity.startActivity(intent);
    }

    /**
     * Extra key shared by the coupon launcher and onCreate, so both must use the same string.
     */
    private static final String PARAM_COUPONINFO = "PARAM_COUPONINFO";

    /**
     * Bound views are public because the generated OpenVipActivity_ViewBinding assigns them
     * directly, and ButterKnife does not allow private bound fields.
     */
    @BindView(R.id.iv_img_avatar)
    public AvatarImageView mImageViewPerson;

    @BindView(R.id.tv_name)
    public TextView mTextViewName;
    @BindView(R.id.tv_about)
    public TextView mTextViewAbout;
    @BindView(R.id.tv_open_vip)
    public TextView mTextViewOpenVip;
    @BindView(R.id.tv_button_ok)
    public TextView mTextViewButtonOK;

    /**
     * The five plan rows act as a hand-made radio group: onClick clears all of them with
     * setItemsNoSeleted before selecting one, and onCreate selects row 0, so exactly one row is
     * selected at a time.
     */
    @BindView(R.id.layout_item_0)
    public View mRelativeLayout0;
    @BindView(R.id.layout_item_1)
    public View mRelativeLayout1;
    @BindView(R.id.layout_item_2)
    public View mRelativeLayout2;
    @BindView(R.id.layout_item_3)
    public View mRelativeLayout3;
    @BindView(R.id.layout_item_4)
    public View mRelativeLayout4;
    /**
     * Payment method rows: mLinearLayout1 is the WeChat row and mLinearLayout2 the Alipay row.
     * onClick always selects one and clears the other.
     */
    @BindView(R.id.layout_pay_wx)
    public View mLinearLayout1;
    @BindView(R.id.layout_pay_ali)
    public View mLinearLayout2;

    @Override
    public void onClick(View v) {
        // One listener serves the back button, both payment rows, all five plan rows and the
        // confirm button, and onCreate registers each of them.
        switch (v.getId()) {
            case R.id.layout_pay_wx:
                mLinearLayout1.setSelected(true);
                mLinearLayout2.setSelected(false);
                break;
            case R.id.layout_pay_ali:
                mLinearLayout1.setSelected(false);
                mLinearLayout2.setSelected(true);
                break;
            case R.id.layout_item_0:
                setItemsNoSeleted();
                mRelativeLayout0.setSelected(true);
                break;
            case R.id.layout_item_1:
                setItemsNoSeleted();
                mRelativeLayout1.setSelected(true);
                break;
            case R.id.layout_item_2:
                setItemsNoSeleted();
                mRelativeLayout2.setSelected(true);
                break;
            case R.id.layout_item_3:
                setItemsNoSeleted();
                mRelativeLayout3.setSelected(true);
                break;
            case R.id.layout_item_4:
                setItemsNoSeleted();
                mRelativeLayout4.setSelected(true);
                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_button_ok:
                // These defaults describe row 0. No else-if below tests mRelativeLayout0, so the
                // defaults are kept whenever row 0 is the selected row.
                int cost = 28800;
                String buyCommodityName = "朗读大师-开通会员两年";
                // membership type code sent to the server
                int vipType = 16;

                if (mRelativeLayout1.isSelected()) {
                    vipType = 1;
                    cost = 18800;
                    buyCommodityName = "朗读大师-开通会员一年";
                } else if (mRelativeLayout2.isSelected()) {
                    vipType = 4;
                    cost = 13800;
                    buyCommodityName = "朗读大师-开通会员半年";
                } else if (mRelativeLayout3.isSelected()) {
                    vipType = 2;
                    cost = 6600;
                    buyCommodityName = "朗读大师-开通会员一个月";
                } else if (mRelativeLayout4.isSelected()) {
                    vipType = 8;
                    cost = 8800;
                    buyCommodityName = "朗读大师-开通会员三个月";
                }
                // The coupon is taken off only when the price is strictly greater than its value.
                // For example, 18800 with a coupon of 2000 becomes 16800, but a coupon of 18800 or
                // more leaves the price at 18800.
                if (mVipCouponInfo != null) {
                    if (cost > mVipCouponInfo.getCouponValue()) {
                        cost -= mVipCouponInfo.getCouponValue();
                    }
                }
                // 1 when the WeChat row is selected, 2 otherwise. The order callback in tryPay
                // branches on this same value.
                int actionType = 1;
                if (!mLinearLayout1.isSelected()) {
                    actionType = 2;
                }
                tryPay(actionType, vipType, cost, buyCommodityName);
                break;
        }
    }

    /**
     * Clears every plan row so the caller can select exactly one. Without it two rows could be
     * selected, and the if-chain in onClick would take the first match.
     */
    private void setItemsNoSeleted() {
        mRelativeLayout0.setSelected(false);
        mRelativeLayout1.setSelected(false);
        mRelativeLayout2.setSelected(false);
        mRelativeLayout3.setSelected(false);
        mRelativeLayout4.setSelected(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        ButterKnife.bind(this);
        // Extras are null when the activity is launched with no extras, for example by either
        // coupon-free startActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVipCouponInfo = bundle.getParcelable(PARAM_COUPONINFO);//是否为空决定是否显示开通优惠券
        }
        if (mVipCouponInfo != null) {
            findViewById(R.id.layout_coupon).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_coupon_content)).setText(mVipCouponInfo.getCouponContent());
        }

        // The isRegistered guard avoids a second registration, which EventBus rejects by throwing;
        // onDestroy unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅者->接收者
        }

        ((TextView) findViewById(R.id.tv_title)).setText("会员中心");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        mRelativeLayout0.setOnClickListener(this);
        mRelativeLayout1.setOnClickListener(this);
        mRelativeLayout2.setOnClickListener(this);
        mRelativeLayout3.setOnClickListener(this);
        mRelativeLayout4.setOnClickListener(this);

        mLinearLayout1.setOnClickListener(this);
        mLinearLayout2.setOnClickListener(this);

        // Initial selection is row 0 and the WeChat row, so tapping confirm without other choices
        // pays the row 0 defaults through WeChat.
        mRelativeLayout0.setSelected(true);
        mLinearLayout1.setSelected(true);

        // Only a toast: the screen stays open, and the user-info request below still runs with
        // whatever id the cache holds.
        if (!AppAcountCache.getLoginIsLogined()) {
            ToastUtil.show("请登录");
        }

        // initUI runs only from onGetUserInfoSuccess, so the header keeps its layout defaults
        // until this request succeeds, and keeps them if it fails.
        UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), this);
    }

    /**
     * Reads everything from AppAcountCache rather than from the UserInfo passed to the callback. A
     * VIP date of 0 leaves the header as laid out, a future date shows the days left, and a past
     * date shows the expired text.
     */
    private void initUI() {
        mImageViewPerson.setImageUrlAddV(AppAcountCache.getUserInfo());
        mTextViewName.setText(AppAcountCache.getLoginUserName());

        if (AppAcountCache.getUserVipDate() != 0) {
            if (AppAcountCache.getUserVipDate() > System.currentTimeMillis()) {
                // Milliseconds left are divided by 86,400,000 and truncated: with 36 hours left it
                // shows 1 day, and with under 24 hours it shows 0.
                long day = (AppAcountCache.getUserVipDate() - System.currentTimeMillis()) / (3600 * 1000 * 24);

                mTextViewAbout.setText("你已经是会员，距离会员到期还有" + day + "天");
                mTextViewOpenVip.setText("你也可以续费尊享会员特权");
                mTextViewButtonOK.setText("确定续费");

            } else {
                mTextViewAbout.setText("你的会员已经过期");
                mTextViewOpenVip.setText("请续费尊享会员特权");
                mTextViewButtonOK.setText("再次开通");
            }
        }
    }



    /**
     * Posted by PayResultActivity.onDestroy. Refetching user info here lets initUI show the new
     * expiry after the user returns from the result screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVipEventThread(OpenVipEvent event) {
        UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), this);
    }

    @Override
    public void onDestroy() {

        // Matches the register in onCreate. Without it EventBus keeps a reference to the destroyed
        // activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Message codes for mHandler. SDK_AUTH_FLAG is also passed to ProxyActivityManager when
     * opening PayResultActivity.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ProxyActivityManager.getInstance().startActivity(OpenVipActivity.this, PayResultActivity.class, SDK_AUTH_FLAG);
                    }
                    // Any other status does nothing on screen; the worker thread already logged
                    // the result map.
                    break;
                }

                case SDK_AUTH_FLAG: {
                    break;
                }
            }
        }
    };

    /**
     * Requests a unified order for the chosen payment method, plan code, final price and product
     * name. The success callback receives the order string and routes it to the SDK for that
     * method.
     */
    private void tryPay(final int actionType, final int vipType, final int cost,
                        final String buyCommodityName) {
        OrderPayController.getInstance().excuteGetPayUnifiedorder(actionType, vipType, cost, buyCommodityName, new OrderPayController.PayUnifiedOrderInfoListener() {
            @Override
            public void onGetPayUnifiedOrderInfoSuccess(int actionType, final String payUnifiedOrderInfoStr) {
                // Branches on the actionType handed back to the callback, which shadows tryPay's
                // parameter of the same name.
                if (actionType == 1) {
                    PayWXUnifiedOrderInfo payWXUnifiedOrderInfo = JsonParserManager.parserByGson(payUnifiedOrderInfoStr, PayWXUnifiedOrderInfo.class);
                    if (payWXUnifiedOrderInfo != null) {
                        // Without a prepay id no request is sent and nothing is shown to the user.
                        if (!TextUtils.isEmpty(payWXUnifiedOrderInfo.getPrepay_id())) {
                            LogUtils.e(TAG, "wx try go pay sdk " + 1);
                            // 将该app注册到微信
                            IWXAPI wx_api = WXAPIFactory.createWXAPI(OpenVipActivity.this, null);
                            // createWXAPI was given a null app id, so the app id from the order
                            // response is registered here before sending.
                            wx_api.registerApp(payWXUnifiedOrderInfo.getAppid());
                            // Every field is copied from the server response, and the signature
                            // comes with them, so they must be sent exactly as received.
                            PayReq request = new PayReq(); //调起微信APP的对象
                            //下面是第一步取到的信息
                            request.appId = payWXUnifiedOrderInfo.getAppid();
                            request.partnerId = payWXUnifiedOrderInfo.getMch_id();
                            request.prepayId = payWXUnifiedOrderInfo.getPrepay_id();
                            request.packageValue = payWXUnifiedOrderInfo.getPackageValue();
                            request.nonceStr = payWXUnifiedOrderInfo.getNonce_str();
                            request.timeStamp = payWXUnifiedOrderInfo.getTimeStamp();
                            request.sign = payWXUnifiedOrderInfo.getSign();
                            wx_api.sendReq(request);
                        }
                    }
                } else {
                    // Any actionType other than 1 is treated as Alipay, and the whole response
                    // string is the order info handed to payV2.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OpenVipActivity.this);
                            // Blocks this worker thread until the Alipay flow returns; the true
                            // argument asks the SDK to show its loading UI.
                            Map<String, String> result = alipay.payV2(payUnifiedOrderInfoStr, true);

                            if (result != null && result.size() > 0) {
                                for (Map.Entry<String, String> entry : result.entrySet()) {
                                    LogUtils.e(TAG, "alipay try go pay result Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                }
                            } else {
                                LogUtils.e(TAG, "alipay try go pay sdk size=0");
                            }
                            // The result is sent to mHandler even when it is null or empty, so
                            // each attempt yields one SDK_PAY_FLAG message unless payV2 throws.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

            }

            @Override
            public void onGetPayUnifiedOrderInfoError(String error) {

            }
        });
    }


    /**
     * The passed UserInfo and type are not read; initUI takes its values from AppAcountCache.
     */
    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
        initUI();
    }

    @Override
    public void onGetUserInfoError(String error) {

    }
}
