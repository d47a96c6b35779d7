/*
 * Wraps JNI routines: encrypt and decrypt pass strings straight to native encode and decode
 * functions, while encryptToHex and decryptWithHexKey first build a 16-byte block and call the
 * byte-level native functions. The hex helpers convert between bytes and uppercase hex. Calls to
 * the native methods throw UnsatisfiedLinkError unless the library providing them has been loaded
 * into the process.
 */
package com.eltavex.sdk.common.util;

public class NativeCryptUtil {
    public static String encryptToHex(String srcStr, String key) throws Exception {
        // srcStr's bytes fill the 16-byte block given to nativeEncrypt as its key argument, and
        // key's bytes are passed as the data.
        byte[] resultBuf = encryptBlock(srcStr.getBytes(), key.getBytes());
        String destStr = bytesToHex(resultBuf);
        // Pads the hex text with '0' characters to a multiple of 16; a 40-character result has 40
        // % 16 = 8, so 8 zeros are added, giving 48. A null native result gives "", which needs no
        // padding.
        if (destStr.length() % 16 != 0) {
            String temp = "0000000000000000000000000000000000000000000000000";
            destStr += temp.substring(0, 16 - destStr.length() % 16);
        }
        return destStr;
    }

    /**
     * Arguments are passed in the same key-then-data order to the native encoder.
     */
    public static String encrypt(String key, String srcStr) {
        return nativeEncryptEncode(key, srcStr);
    }

    public static String decryptWithHexKey(String dataToDecrypt, String hexKey) throws Exception {
        String data;
        // dataToDecrypt's bytes fill the 16-byte block and the decoded hexKey bytes are passed as
        // the data; the result is turned into text with the default charset.
        byte[] resultBuf = decryptBlock(dataToDecrypt.getBytes(), hexToBytes(hexKey));
        data = new String(resultBuf);
        return data;
    }

    public static String decrypt(String key, String dataToDecrypt) {
        return nativeDecryptDecode(key, dataToDecrypt);
    }

    private static native String nativeEncryptEncode(String key, String dataToEncode);

    private static native String nativeDecryptDecode(String key, String dataToDecode);

    private static native byte[] nativeEncrypt(byte[] key, byte[] data, int len);

    private static native byte[] nativeDecrypt(byte[] key, byte[] data, int len);

    /**
     * 加密
     *
     * @param byteS 补齐为16字节的块
     * @param byteD
     * @return byte[] 加密后的内容
     * @throws Exception
     */
    private static byte[] encryptBlock(byte[] byteS, byte[] byteD) throws Exception {
        byte[] resultByte = null;
        // If either input is null, the native call is skipped and null is returned.
        if (byteS != null && byteD != null) {
            // The first argument is truncated or zero-filled to exactly 16 bytes, while the full
            // data length is passed to the native call.
            byte[] byteTemp = new byte[16];
            for (int i = 0; i < byteTemp.length; i++) {
                if (i < byteS.length) {
                    byteTemp[i] = byteS[i];
                } else {
                    byteTemp[i] = 0;
                }

            }
            resultByte = nativeEncrypt(byteTemp, byteD, byteD.length);
        }
        return resultByte;
    }

    /**
     * 解密
     *
     * @param byteS 补齐为16字节的块
     * @param byteD
     * @return byte[] 解密后的内容
     * @throws Exception
     */
    private static byte[] decryptBlock(byte[] byteS, byte[] byteD) throws Exception {
        byte[] resultByte = null;
        if (byteS != null && byteD != null) {
            byte[] byteTemp = new byte[16];
            for (int i = 0; i < byteTemp.length; i++) {
                if (i < byteS.length) {
                    byteTemp[i] = byteS[i];
                } else {
                    byteTemp[i] = 0;
                }

            }
            resultByte = nativeDecrypt(byteTemp, byteD, byteD.length);
        }
        return resultByte;
    }

    /**
     * hex String转成byte数组
     *
     * @param str hex String
     * @return
     */

    public static byte[] hexToBytes(String str) {
        // An odd-length string drops its last character. Each pair is parsed in base 16 and wraps
        // on the byte cast, so "FF" gives 255 and then -1; non-hex text throws
        // NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer
                    .valueOf(str.substring(2 * i, 2 * i + 2), 16).intValue();
        }
        return bytes;
    }

    public static String bytesToHex(byte[] inBuf) {
        if (inBuf == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(inBuf.length * 2);

        for (byte element : inBuf) {
            byte asByte = element;
            appendHexByte(out, asByte);
        }

        return out.toString();
    }

    private static void appendHexByte(StringBuffer out, byte asByte) {
        // Masking after the shift removes sign extension, so (byte)0xF0 gives 'F' and then '0'.
        out.append("0123456789ABCDEF".charAt(asByte >> 4 & 0x0F));
        out.append("0123456789ABCDEF".charAt(asByte & 0x0F));
    }

}
