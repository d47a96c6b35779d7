/*
 * Checked exception that carries an integer error code, read back through getCode, alongside its
 * message.
 */
package com.eltavex.sdk.common.util;

//带有错误码的错误类
public class CodedException extends Exception {

	private int code = -1;

	public CodedException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
