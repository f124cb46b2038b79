/*
 * Receives WeChat SDK callbacks for sign-in and sharing. Each incoming intent, whether from
 * creation, onNewIntent or onActivityResult, goes to the shared handle from AppWXApi, which calls
 * back onReq or onResp. A successful sign-in passes its authorization code to AppWXApi.getWXToken,
 * which continues the exchange; a successful share and any denied or cancelled response show a
 * toast.
 */
package com.zaltadex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG = "WXEntryActivity";

	/**
	 * Compared with BaseResp.getType() in onResp.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; //分享


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(TAG,  "WXEntryActivity -> onCreate()  " );
		AppWXApi.getWXAPI().handleIntent(getIntent(), this);
		// No content view is set; the activity finishes right after handing the intent over.
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.e(TAG,  "WXEntryActivity -> onStart()  " );
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtils.e(TAG, "WXEntryActivity -> onReq()  type= " + baseReq.getType());

		switch (baseReq.getType()) {
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
				break;
			default:
				break;
		}

	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppWXApi.getWXAPI().handleIntent(data,this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.e(TAG,  "WXEntryActivity -> onNewIntent()  " );
		// Keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		AppWXApi.getWXAPI().handleIntent(intent, this);
	}
	@Override
	public void onResp(BaseResp baseResp) {
		LogUtils.e(TAG, "错误码 : " + baseResp.errCode);
		// Only ERR_OK, ERR_AUTH_DENIED and ERR_USER_CANCEL are acted on; other codes are only
		// logged.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				switch (baseResp.getType()) {
					case RETURN_MSG_TYPE_LOGIN:
						//拿到了微信返回的code,立马再去请求access_token
						SendAuth.Resp authResp = ((SendAuth.Resp) baseResp);
						String code = ((SendAuth.Resp) baseResp).code;//就是这个code

						final String transaction = authResp.transaction;
						final String url = authResp.url;

						// Only the presence of the code is logged, not its value.
						LogUtils.e(TAG, "code received = " + (code != null));
						LogUtils.e(TAG, "url = " + url);

						// Hands the code to the server-side token exchange; the result arrives
						// later as an EventBus WXInfo event.
						AppWXApi.getWXToken(code);

						break;
					case RETURN_MSG_TYPE_SHARE:
						ToastUtil.show("微信分享成功");
						finish();
						break;
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED: //返回码-4 错误结果
			case BaseResp.ErrCode.ERR_USER_CANCEL: //返回码-2 错误结果
				// RETURN_MSG_TYPE_SHARE is the share type. Any other type is reported as a failed sign-in.
				if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
					ToastUtil.show("分享失败");

				}else {
					ToastUtil.show("登录失败");

				}
				break;
			default:
				break;
		}

	}

}
