/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding through the "BC" provider,
 * and carries the ciphertext as Base64 text. Both methods use the fixed key EKEY and the same
 * fixed IV, so text from Encrypt can be passed to Decrypt. Each method first checks that the key
 * has 16 characters and returns null after logging if it does not. Encrypt lets cipher errors
 * propagate, while Decrypt catches them and returns null.
 */
package com.dalretec.eltavex.sdk.common.util;

import com.eltavex.sdk.common.util.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密helper类
 *
 */
public class AESHelper {

    /**
     * 密码
     */
    private final static String EKEY = "YOUR_AES_KEY_16B";

    /**
     * AES加密
     * @param sSrc 明文
     * @return 密文
     * @throws Exception 异常
     */
    public static String Encrypt(String sSrc) throws Exception{

        String eKey = EKEY;
        if(eKey == null){
            LogUtil.error("OPENDOORRES","EKEY NULL");
            return null;
        }
        // 判断Key是否为16位
        if (eKey.length() != 16) {
            // With single-byte characters, 16 characters give the 16 raw bytes that AES-128 needs;
            // any other length stops here before a cipher is built.
            LogUtil.error("OPENDOORRES","EKEY LENGTH");
            return null;
        }

        byte[] raw = eKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The "BC" provider must be registered, or getInstance throws and Encrypt passes the
        // exception on to its caller.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        // CBC needs a 16-byte IV, and Decrypt builds the identical one, so only ciphertext made
        // with this IV decrypts correctly.
        IvParameterSpec iv = new IvParameterSpec("2016021817301010".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // PKCS7 pads up to the next 16-byte block: the 6-byte "123456" gives 16 bytes of
        // ciphertext, and a 16-byte input gives 32.
        byte[] encrypted = cipher.doFinal(sSrc.getBytes());

        // Base64.DEFAULT wraps lines and ends with a newline, so 16 bytes become 24 characters
        // plus a line break; decoding with DEFAULT ignores that whitespace.
        return new String(android.util.Base64.encode(encrypted,android.util.Base64.DEFAULT),"utf-8");
    }

    /**
     * AES解密
     * @param sSrc 密文
     * @return 明文
     * @throws Exception 异常
     */
    public static String Decrypt(String sSrc) throws Exception {

        String eKey = EKEY;
        if(eKey == null){
            LogUtil.error("OPENDOORRES","EKEY NULL");
            return null;
        }// 判断Key是否为16位
        if (eKey.length() != 16) {
            LogUtil.error("OPENDOORRES","EKEY LENGTH");
            return null;
        }
        // Unlike Encrypt, every failure from here on is printed and turned into a null result.
        try {
            byte[] raw = eKey.getBytes("UTF-8");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            IvParameterSpec iv = new IvParameterSpec("2016021817301010".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // Malformed Base64 throws IllegalArgumentException here, which the outer catch turns
            // into null.
            byte[] encrypted = android.util.Base64.decode(sSrc, android.util.Base64.DEFAULT);

            try {
                // A wrong key, IV or truncated input usually fails the padding check here and is
                // reported as null.
                byte[] original = cipher.doFinal(encrypted);
                String originalString = new String(original);
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }

    /**
     * 测试
     * @throws Exception 异常
     */
    public static void test(String[] args) throws Exception {
        System.out.println("123456");

        long lStart = System.currentTimeMillis();
        // Runs one round trip, feeding Encrypt's Base64 output straight into Decrypt.
        String enString = AESHelper.Encrypt("123456");
        long lUseTime = System.currentTimeMillis() - lStart;
        lStart = System.currentTimeMillis();
        AESHelper.Decrypt(enString);
        lUseTime = System.currentTimeMillis() - lStart;
    }
}
