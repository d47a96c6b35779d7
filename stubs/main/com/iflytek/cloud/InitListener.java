/* Stand-in for the iFlytek speech SDK (a speech service that can't be had here). */
package com.iflytek.cloud;

public interface InitListener {
	/** 0 when the recognizer is ready. */
	void onInit(int code);
}
