/*
 * Stand-in for the door SDK's key protocol (the lock's protocol is not in the tree): written from its
 * callers; the stand-in door (stubs/run) speaks it.
 */
package com.dalretec.eltavex.sdk.core.protocol;

import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 开门协议. A request is "MD" + id2 + "|" + lock id + "|" + time flag + "|" + time (seconds),
 * AES/ECB (PKCS5) under the key's data password (its first 16 bytes, '0'-padded), so its length is
 * a multiple of 16. A response block is 16 bytes under the same key: "S", the status ('0' opened,
 * '1' refused, '2' the lock is not this key's), then the first 14 characters of the lock id,
 * '0'-padded.
 */
public class MDKeyProtocol {

	private static final MDKeyProtocol instance = new MDKeyProtocol();

	public static MDKeyProtocol getInstance() {
		return instance;
	}

	static byte[] secret(String dataPassword) {
		return Arrays.copyOf((dataPassword + "0000000000000000").getBytes(), 16);
	}

	/** The opening request of the key; null when it can't be made. */
	public byte[] buildRequest(MDVirtualKey key, String overTimeFlag, long currentTime) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret(key.dataPassword), "AES"));
			String request = "MD" + key.id2 + "|" + key.server_id + "|" + overTimeFlag + "|" + currentTime / 1000;
			return cipher.doFinal(request.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The status of the door's answer for this key, or null when the answer is not one. */
	public String parseResponse(byte[] data, MDVirtualKey key) {
		if (data == null || data.length < 16) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret(key.dataPassword), "AES"));
			String answer = new String(cipher.doFinal(Arrays.copyOf(data, 16)), "UTF-8");
			String lock = (key.server_id + "00000000000000").substring(0, 14);
			if (answer.charAt(0) != 'S' || !answer.substring(2).equals(lock)) {
				return null;
			}
			return answer.substring(1, 2);
		} catch (Exception e) {
			return null;
		}
	}

	/** The app plays its tone when the door opens. */
	public boolean needSound() {
		return true;
	}

	public static String toHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}
}
