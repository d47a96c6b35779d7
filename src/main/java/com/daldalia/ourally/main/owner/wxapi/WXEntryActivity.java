/*
 * Receives WeChat's callbacks: onCreate and onNewIntent both hand the launching intent to the API
 * object, which calls back onResp, and each response is routed by its transaction to one of two
 * result sinks before the screen closes.
 */
package com.daldalia.ourally.main.owner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrobex.haitao.weixinshare.WeiXinShareUtil;
import com.dorrobex.moduleDemo.HTWeiXinShareModule;
import com.ht.icbc.util.ShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享回调: WeChat's answer to a share request goes to the share module whose call made it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is made once here and reused by onNewIntent for later callback intents.
		api = WXAPIFactory.createWXAPI(this, WeiXinShareUtil.app_id, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String status = String.valueOf(resp.errCode);
		// The error code is passed on as text, e.g. 0 becomes "0"; if ShareUtil did not send this
		// transaction, the result goes to HTWeiXinShareModule instead.
		if (ShareUtil.getShareUtil().sent(resp.transaction)) {
			ShareUtil.getShareUtil().sendResult(status);
		} else {
			HTWeiXinShareModule.sendSuccess(status);
		}
		// The callback screen closes after each response, once its result has been passed on.
		finish();
	}
}
