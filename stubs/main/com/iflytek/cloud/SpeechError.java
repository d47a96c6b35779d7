/* Stand-in for the iFlytek speech SDK (a speech service that can't be had here). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int code;

	public SpeechError(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
