/*
 * Handles callbacks from the ICBC pay SDK. onCreate creates the API from the factory and passes it
 * the launching intent; onNewIntent passes later intents to the same API. Both onErr and onResp
 * close PayListActivity and this activity and send a JSON result through PayControl. The result
 * has success 1, payType 1 and a payResult holding payCode, payMsg and orderNo. onErr finishes
 * before sending, while onResp sends and then finishes.
 */
package com.daldalia.ourally.main.owner.icbcPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ht.icbc.activity.PayListActivity;
import com.ht.icbc.util.PayControl;
import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

import org.json.JSONObject;

/**
 * 工行支付回调处理类
 * 
 */
public class PayResultHandler extends Activity implements IPayEventHandler {

	ICBCAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ICBCPAPIFactory factory = new ICBCPAPIFactory();
		// api is created here and reused by onNewIntent, which relies on onCreate having run
		// first.
		api = factory.createICBCAPI(this);

		api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onErr(ReqErr err) {
		
		Log.i("paySDK", "onErr() ...... ");
		if (PayListActivity.activity != null)
		{
			PayListActivity.activity.finish();
		}
		
		finish();

		try {
			JSONObject out_data2 = new JSONObject();

			out_data2.put("success", 1);
			out_data2.put("payType", 1);
			JSONObject payresult = new JSONObject();
			// On error, the error type becomes payCode, the message is the fixed failure text, and
			// orderNo is an empty string because no order number is available here.
			payresult.put("payCode", err.getErrorType());
			payresult.put("payMsg", "支付失败");
			payresult.put("orderNo", "");
			out_data2.put("payResult", payresult);
			PayControl.getPayControl().resultSender(out_data2);

		}

		catch (Exception e) {
		}

	}

	@Override
	public void onResp(PayResp resp) {

		if (PayListActivity.activity != null)
		{
			PayListActivity.activity.finish();
		}
		
		Log.i("paySDK", "onResp() ...... ");
		String tranCode = resp.getTranCode();
		String tranMsg = resp.getTranMsg();
		String orderNo = resp.getOrderNo();

		try {
			JSONObject out_data2 = new JSONObject();

			out_data2.put("success", 1);
			out_data2.put("payType", 1);
			JSONObject payresult = new JSONObject();
			// All three values are passed on exactly as the SDK's response gives them.
			payresult.put("payCode", tranCode);
			payresult.put("payMsg", tranMsg);
			payresult.put("orderNo", orderNo);
			out_data2.put("payResult", payresult);
			PayControl.getPayControl().resultSender(out_data2);

		}

		catch (Exception e) {
		}
		finish();
	}
}
