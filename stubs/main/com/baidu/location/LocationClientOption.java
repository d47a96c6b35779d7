/* Stand-in for the Baidu location SDK (a location service that can't be had here). */
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	/** With false, a fix carries its coordinates only. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
