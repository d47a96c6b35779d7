/* Stand-in for the ICBC pay SDK (a payment service that can't be had here): every payment ends not paid. */
package com.icbc.paysdk.constants;

public class Constants {
	/** Addresses of the bank's pay pages. */
	public static String PAY_LIST_IP;
	public static String Start_B2C_IP;
}
