/*
 * Stand-in for the ICBC pay SDK's WeChat route (a payment service that can't be had here): no
 * WeChat pays, so the bank's result screen gets the not-paid result.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;

import com.icbc.paysdk.model.ThirdPayReq;

public class WXPayAPI {
	private static WXPayAPI instance;

	public static void init(Context context, String appId) {
		instance = new WXPayAPI();
	}

	public static WXPayAPI getInstance() {
		return instance;
	}

	public void doWXPay(Activity activity, ThirdPayReq req) {
		ICBCAPI.notPaid(activity);
	}
}
