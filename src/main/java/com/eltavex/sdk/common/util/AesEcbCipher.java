/*
 * Encrypts raw bytes with AES in ECB mode without padding, using a string key cut or zero-padded
 * to 16 bytes, and renders bytes as uppercase hex. encryptWithKey feeds the key's bytes to
 * encryptBlock, while stringToHex and bytesToHex share appendHexByte to emit two hex digits per
 * byte.
 */
package com.eltavex.sdk.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbCipher {
    public static byte[] encryptWithKey(String key, byte[] data) throws Exception {
        // The key text is turned into bytes with the platform default charset before being sized
        // to 16 bytes.
        return encryptBlock(key.getBytes(), data);
    }

    /**
     * 加密
     */
    private static byte[] encryptBlock(byte[] key, byte[] data) throws Exception {
        // Forces a 16-byte AES-128 key: longer keys are truncated and shorter ones filled with
        // zeros, so a 10-byte key gets six zero bytes appended.
        byte[] byteTemp = new byte[16];
        for (int i = 0; i < byteTemp.length; i++) {
            if (i < key.length) {
                byteTemp[i] = key[i];
            } else {
                byteTemp[i] = 0;
            }
        }

        SecretKeySpec skeySpec = new SecretKeySpec(byteTemp, "AES");
        // "算法/模式/补码方式"
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(data);
    }

    /**
     * 字符串转成hex String
     */
    public static String stringToHex(String text) {
        return bytesToHex(text.getBytes());
    }

    /**
     * byte数组转成hex String
     *
     * @param inBuf byte[]
     * @return
     */
    public static String bytesToHex(byte[] inBuf) {
        // A null array yields an empty string instead of an exception.
        if (inBuf == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(inBuf.length * 2);

        for (int i = 0; i < inBuf.length; i++) {
            byte asByte = inBuf[i];
            appendHexByte(out, asByte);
        }

        return out.toString();
    }

    private static void appendHexByte(StringBuffer out, byte asByte) {
        // Shifting right by 4 and masking with 0x0F drops the sign extension of negative bytes, so
        // (byte)0xA5 gives 'A' and then '5'.
        out.append("0123456789ABCDEF".charAt(asByte >> 4 & 0x0F));
        out.append("0123456789ABCDEF".charAt(asByte & 0x0F));
    }

}
