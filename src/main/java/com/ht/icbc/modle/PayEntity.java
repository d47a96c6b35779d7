/*
 * A plain holder for the payment fields passed in from JS: ICBC fields, WeChat-suffixed variants
 * and the server order number.
 */
package com.ht.icbc.modle;

public class PayEntity {
    public String merName;
    public String payAmount;
    public String merID;
    public String merCert;
    public String merSignMsg;
    public String tranData;

    public String merCertWX;
    public String merSignMsgWX;
    public String tranDataWX;

    public String orderNo;
}
