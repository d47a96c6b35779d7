/* Stand-in for the ICBC pay SDK (a payment service that can't be had here): every payment ends not paid. */
package com.icbc.paysdk.model;

public class PayResp {
	private final String tranCode;
	private final String tranMsg;
	private final String orderNo;

	public PayResp(String tranCode, String tranMsg, String orderNo) {
		this.tranCode = tranCode;
		this.tranMsg = tranMsg;
		this.orderNo = orderNo;
	}

	public String getTranCode() {
		return tranCode;
	}

	public String getTranMsg() {
		return tranMsg;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
