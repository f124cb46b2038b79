/*
 * Payment-result screen that OpenVipActivity opens after Alipay reports success. It sets its
 * title, wires the back button, and asks OrderPayController for the order status using the code
 * ProxyActivityManager holds for this activity. Its onDestroy posts OpenVipEvent, which makes
 * OpenVipActivity refetch user info and refresh its membership header, whether the screen closes
 * by back or by any other finish.
 */
package com.zaltadex.activity.main.my.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.net.OrderPayController;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_result);
        ((TextView) findViewById(R.id.tv_title)).setText("支付成功");
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.pay_result_about);
        // Read from ProxyActivityManager for this proxied activity; OpenVipActivity passes
        // SDK_AUTH_FLAG as the last argument when starting it.
        int intentCode = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        OrderPayController.getInstance().excuteQueryPayUOrderStatus(intentCode, new OrderPayController.PayUnifiedOrderInfoListener() {
            @Override
            public void onGetPayUnifiedOrderInfoSuccess(int type, String payUOrderStatusResult) {
            }

            @Override
            public void onGetPayUnifiedOrderInfoError(String error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Posted before super.onDestroy; OpenVipActivity's subscriber handles it on the main
        // thread.
        EventBus.getDefault().post(new OpenVipEvent());
        super.onDestroy();
    }


}
