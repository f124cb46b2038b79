/*
 * Receives WeChat Pay results. It creates its own SDK handle with the app id and passes each
 * intent to it. In onResp, a pay-type response with errCode 0 opens PayResultActivity through
 * ProxyActivityManager, while -1 and -2 do nothing beyond the log.
 */
package com.zaltadex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltadex.activity.main.my.vip.PayResultActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.util.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// A separate handle, created without the shared one's signature check or registration.
    	api = WXAPIFactory.createWXAPI(this, AppWXApi.APP_ID_WX);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        // api is set in onCreate, which runs before any onNewIntent.
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.e(TAG, "onReq(), transaction = " + req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.e(TAG, "onResp(), errCode = " + resp.errCode + " getType=" + resp.getType());

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			if(resp.errCode == 0) {//成功
				ProxyActivityManager.getInstance().startActivity(this, PayResultActivity.class, 2);
			}else if(resp.errCode == -1){//错误
				//无需处理。
			}else if(resp.errCode == -2){//用户取消
				//无需处理。
			}
		}
		// Finishes after every response, whatever its type or code.
		finish();
	}
}
