/*
 * Stand-in for the Alipay SDK (a payment service that can't be had here): no Alipay app pays, so
 * every order answers the not-paid status 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** resultStatus, result and memo of the order. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		// orderInfo is ignored here; Alipay's payV2 pays that order.
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "not paid");
		return result;
	}
}
