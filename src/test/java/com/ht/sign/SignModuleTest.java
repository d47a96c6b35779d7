/*
 * Checks SignModule.stringEncrypting by decrypting its output with the RSA private key in the test
 * resources and comparing the plain text to the input 13800000000.
 */
package com.ht.sign;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.daldalia.example.Calls;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignModuleTest {

	@Test
	public void signatureDecryptsBackToTheInput() throws Exception {
		String printed = new Calls().run("SignModule.stringEncrypting {\"originString\":\"13800000000\"}");
		// Strips the PEM header and footer lines and all whitespace, leaving the Base64 PKCS#8
		// body.
		String pem = new String(Files.readAllBytes(Paths.get("src/test/resources/com/ht/sign/rsa_private_key.pem")),
				StandardCharsets.UTF_8).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		// PKCS#1 v1.5 padding; the output decrypts only if the module encrypts with the matching
		// public key and the same padding.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT))));
		// The answer's originString is Base64 of the cipher text.
		byte[] plain = cipher.doFinal(Base64.decode(new JSONObject(printed).getString("originString"), Base64.DEFAULT));
		assertEquals("13800000000", new String(plain, StandardCharsets.UTF_8));
	}
}
