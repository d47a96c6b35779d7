/*
 * Stand-in for the ICBC pay SDK (a payment service that can't be had here). A request goes to no
 * bank: the app's result screen (PACKAGE.icbcPay.PayResultHandler) is started with a not-paid
 * result, which handleIntent hands to the app.
 */
package com.icbc.paysdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class ICBCAPI {
	/** Not paid: the stand-in takes no money. */
	public static final String NOT_PAID = "2";

	static final String TRAN_CODE = "icbc_tranCode";
	static final String TRAN_MSG = "icbc_tranMsg";

	public void sendReq(Context context, PayReq req) {
		notPaid(context);
	}

	static void notPaid(Context context) {
		Intent result = new Intent().setComponent(
				new ComponentName(context.getPackageName(), context.getPackageName() + ".icbcPay.PayResultHandler"));
		result.putExtra(TRAN_CODE, NOT_PAID).putExtra(TRAN_MSG, "未支付");
		context.startActivity(result);
	}

	public boolean handleIntent(Intent intent, IPayEventHandler handler) {
		if (intent.hasExtra(TRAN_CODE)) {
			handler.onResp(new PayResp(intent.getStringExtra(TRAN_CODE), intent.getStringExtra(TRAN_MSG), ""));
		} else {
			handler.onErr(new ReqErr("no result"));
		}
		return true;
	}
}
