/*
 * Encrypts a string with AES in CBC mode and PKCS7 padding through the BC provider, using a fixed
 * 16-character key and IV, and returns the ciphertext as Base64 text.
 */
package com.eltavex.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private final static String MD_KEY = "YOUR_AES_KEY_16B";
    private final static String INIT_VECTOR = "2016021817301010";

    public static String encryptAes(String srcStr) throws Exception {
        String destStr = null;
        if (MD_KEY == null) {
            LogUtil.error("OPENDOORRES", "EKEY NULL");
            return null;
        } else if (MD_KEY.length() != 16) {
            LogUtil.error("OPENDOORRES", "EKEY LENGTH");
            return null;
        }
        byte[] raw = MD_KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        //"算法/模式/补码方式"
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        IvParameterSpec iv = new IvParameterSpec(INIT_VECTOR.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        byte[] encrypted = cipher.doFinal(srcStr.getBytes());
        // Android's Base64.DEFAULT inserts line breaks, including a trailing newline, into the
        // returned text.
        destStr = new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");

        return destStr;
    }
}
