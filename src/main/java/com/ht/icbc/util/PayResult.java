/*
 * Pulls the three keys out of the raw result map; a null map leaves all three null, and only
 * resultStatus has a getter.
 */
package com.ht.icbc.util;

import java.util.Map;

/**
 * 支付宝支付结果: resultStatus, result and memo of payV2's answer.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
