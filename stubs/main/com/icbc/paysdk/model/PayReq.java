/* Stand-in for the ICBC pay SDK (a payment service that can't be had here): every payment ends not paid. */
package com.icbc.paysdk.model;

public class PayReq {
	String interfaceName;
	String interfaceVersion;
	String tranData;
	String merSignMsg;
	String merCert;


	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public void setTranData(String tranData) {
		this.tranData = tranData;
	}

	public void setMerSignMsg(String merSignMsg) {
		this.merSignMsg = merSignMsg;
	}

	public void setMerCert(String merCert) {
		this.merCert = merCert;
	}

}
