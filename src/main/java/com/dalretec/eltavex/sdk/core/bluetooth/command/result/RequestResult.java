/*
 * Bundles a key slot, its tag and the KeyCommand that asked for it; errorCode is left for the
 * caller to set, as the constructor never assigns it.
 */
package com.dalretec.eltavex.sdk.core.bluetooth.command.result;

import com.dalretec.eltavex.sdk.core.bluetooth.command.KeyCommand;

/**
 * 开门请求管理
 */
public class RequestResult {
	/**
	 * 密码槽
	 */
	public int slot=0;
	/**
	 * 蓝牙密码
	 */
	public String tag = "";
	/**
	 * 错误码
	 */
	public int errorCode;
	/**
	 * 蓝牙KEY请求
	 */
	private KeyCommand pair;

	public RequestResult(int slot,String tag,KeyCommand pair) {
		this.slot = slot;
		this.tag = tag;
		this.pair = pair;
	}
	/**
	 * 返回蓝牙密码
	 */
	public String getMessage(){
		return tag;
	}
	/**
	 * 返回蓝牙key请求
	 */
	public KeyCommand getCommand() {
		return pair;
	}
}
