/*
 * Stand-in for the ICBC pay SDK's Alipay route (a payment service that can't be had here): the
 * app's PACKAGE.alipay.AliPayEntryActivity is started with the not-paid status 6001.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.icbc.paysdk.model.ThirdPayReq;

public class AliPayAPI {
	private static final String STATUS = "alipay_resultStatus";
	private static AliPayAPI instance;

	public static synchronized AliPayAPI getInstance() {
		if (instance == null) {
			instance = new AliPayAPI();
		}
		return instance;
	}

	public void doAliPay(Activity activity, ThirdPayReq req) {
		Intent result = new Intent().setComponent(
				new ComponentName(activity.getPackageName(), activity.getPackageName() + ".alipay.AliPayEntryActivity"));
		activity.startActivity(result.putExtra(STATUS, "6001"));
	}

	public void handleIntent(Intent intent, IAliPayResultHandler handler) {
		handler.onResp(intent.getStringExtra(STATUS));
	}
}
