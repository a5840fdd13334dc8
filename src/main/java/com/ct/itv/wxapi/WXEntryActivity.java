/*
 * Receives WeChat's callbacks. onCreate passes the launching intent to the SDK, which then calls
 * onReq or onResp on this activity. Requests of type 3 or 4 open A01_AccessActivity. Responses
 * store or clear the WeChat authorization code in AppPreferences, may broadcast a result, and show
 * a toast. The activity finishes after every response.
 */
package com.ct.itv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ct.iptv.activity.A01_AccessActivity;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.ToastUtil;
import com.ct.itv.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信请求与响应的回调入口
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//1.创建IWXAPI
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		//2.向SDK传入微信启动此界面时传过来的Intent
		wxApi.handleIntent(getIntent(), this);
	}

	private void launchAccessActivity() {
		Intent intent = new Intent(this, A01_AccessActivity.class);
		startActivity(intent);
		finish();
	}

	private void launchAccessActivityFromReq(ShowMessageFromWX.Req req) {
		Intent intent = new Intent(this, A01_AccessActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Types 3 and 4 both open the access screen and finish; any other request type is ignored
		// and leaves this activity open.
		switch (req.getType()) {
		case 3:
			launchAccessActivity();
			break;

		case 4:
			launchAccessActivityFromReq((ShowMessageFromWX.Req) req);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			try{
				// The cast succeeds only for auth responses. For a share response it throws, and
				// the catch shows the success toast instead.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String state = authResp.state;
				// A matching state marks a reply to sendWeChatAuth, so the code is saved and
				// broadcast 0 notifies listeners. Any other state clears the stored code.
				if(state.equals("湖南IPTV")){
					AppPreferences.getInstance(activity).setWeixinCode(authResp.code);
					SocialShareHelper.getInstance().sendMessageBroadcast(activity, 0);
				}else{
					ToastUtil.show(this,R.string.errcode_success);
					AppPreferences.getInstance(activity).setWeixinCode("");
				}
			}catch(Exception e){
				ToastUtil.show(this,R.string.errcode_success);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.show(this,R.string.errcode_cancel);
			// Every non-OK outcome shows its own toast and then clears the stored code.
			AppPreferences.getInstance(activity).setWeixinCode("");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.show(this,R.string.errcode_deny);
			AppPreferences.getInstance(activity).setWeixinCode("");
			break;
		default:
			ToastUtil.show(this,R.string.errcode_unknown);
			AppPreferences.getInstance(activity).setWeixinCode("");
			break;
		}
		
		finish();
	}

}
