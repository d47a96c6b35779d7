/* Stand-in for the ICBC pay SDK (a payment service that can't be had here): every payment ends not paid. */
package com.icbc.paysdk;

public interface IAliPayResultHandler {
	/** resultStatus: 9000 paid, 6001 not paid (cancelled), anything else failed. */
	void onResp(String resultStatus);
}
