/*
 * Stand-in for the door SDK's native library (libeltavex_key_1, not in the tree; System.loadLibrary
 * fails here), as Robolectric shadows registered in robolectric.properties: the block cipher of
 * NativeCryptUtil is AES/ECB over zero-padded 16-byte blocks, and a key's second id is the first 8
 * bytes of SHA-256(hex id + date), in hex.
 */
package com.daldalia.standin;

import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;
import com.eltavex.sdk.common.util.NativeCryptUtil;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class DoorNative {

	static byte[] crypt(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return cipher.doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] withoutZeros(byte[] data) {
		int end = data.length;
		while (end > 0 && data[end - 1] == 0) {
			end--;
		}
		return Arrays.copyOf(data, end);
	}

	@Implements(NativeCryptUtil.class)
	public static class Crypt {
		@Implementation
		protected static byte[] nativeEncrypt(byte[] key, byte[] data, int len) {
			return crypt(Cipher.ENCRYPT_MODE, key, Arrays.copyOf(data, len));
		}

		@Implementation
		protected static byte[] nativeDecrypt(byte[] key, byte[] data, int len) {
			return withoutZeros(crypt(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, len)));
		}

		@Implementation
		protected static String nativeEncryptEncode(String key, String dataToEncode) {
			return NativeCryptUtil.bytesToHex(crypt(Cipher.ENCRYPT_MODE, key.getBytes(), dataToEncode.getBytes()));
		}

		@Implementation
		protected static String nativeDecryptDecode(String key, String dataToDecode) {
			return new String(withoutZeros(crypt(Cipher.DECRYPT_MODE, key.getBytes(), NativeCryptUtil.hexToBytes(dataToDecode))));
		}
	}

	@Implements(MDVirtualKey.class)
	public static class KeyId {
		@Implementation
		protected byte[] getNativeID2(String id, String time) throws Exception {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((id + time).getBytes("UTF-8"));
			return NativeCryptUtil.bytesToHex(Arrays.copyOf(hash, 8)).getBytes();
		}
	}
}
