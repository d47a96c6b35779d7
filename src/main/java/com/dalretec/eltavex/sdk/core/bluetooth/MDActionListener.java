package com.dalretec.eltavex.sdk.core.bluetooth;

import com.dalretec.eltavex.sdk.core.model.BigSurprise;
import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.util.List;

/**
 * 开门结果回调: what the SDK reports to the app.
 */
public interface MDActionListener {
	/** A scan found a door that one of the keys opens. */
	void findAvaliableKey(MDVirtualKey key);

	/** The door answered; module 1008 with the key that opened it. */
	void onComplete(int module, MDVirtualKey key);

	void onDisconnect();

	/**
	 * Same as the overload below, but used where no key is involved.
	 */
	void onError(int module, int errorCode);

	void onError(int module, int errorCode, MDVirtualKey key);

	/**
	 * surprises is the list the SDK got after the door opened.
	 */
	void onOpendoorGetSurpirsed(List<BigSurprise> surprises);

	/** A scan for doors started. */
	void scaningDevices();
}
