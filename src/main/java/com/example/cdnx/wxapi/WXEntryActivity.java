/*
 * Receives callbacks from the WeChat SDK. Both entry points hand the launching intent to the
 * shared API object in SystemCache, which calls back onReq or onResp on this activity. Either
 * callback closes the activity, so it is on screen only briefly.
 */
package com.example.cdnx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：授权登录的结果（code，或中文的错误提示）通过应用内广播（其他应用收不到也发不进来）guangboaction 的 "code" 交给登录、个人信息页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		SystemCache.GetScript().mWeixinAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it; a reused instance would otherwise
		// keep the intent it was created with.
		setIntent(intent);
		SystemCache.GetScript().mWeixinAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type send no broadcast and just finish.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			String code;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Only a successful auth response carries a code. The other three branches put a
				// readable message into the same extra, so the extra holds either a code or one of
				// these messages.
				code = ((SendAuth.Resp) resp).code;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				code = "已取消微信授权";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				code = "已拒绝微信授权";
				break;
			default:
				code = "微信授权失败";
				break;
			}
			Intent intent = new Intent(SystemCache.GetScript().guangboaction);
			intent.putExtra("code", code);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		finish();
	}
}
