/* Stand-in for the ICBC pay SDK (a payment service that can't be had here): every payment ends not paid. */
package com.icbc.icbcfactory;

import android.content.Context;

import com.icbc.paysdk.ICBCAPI;

public class ICBCPAPIFactory {
	public ICBCAPI createICBCAPI(Context context) {
		return new ICBCAPI();
	}

	public void releaseICBCAPI(Context context) {
	}
}
