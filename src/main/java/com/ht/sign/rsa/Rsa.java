package com.ht.sign.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密: encrypts with the server's public key, the PEM file rsa_public_key.pem beside this class.
 */
public class Rsa {

	/** Base64 of the RSA/ECB/PKCS1 cipher text of the UTF-8 text; null when it can't be made. */
	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey());
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PublicKey publicKey() throws Exception {
		InputStream in = Rsa.class.getResourceAsStream("rsa_public_key.pem");
		ByteArrayOutputStream pem = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; ) {
			pem.write(buf, 0, n);
		}
		in.close();
		String body = pem.toString("UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
	}
}
