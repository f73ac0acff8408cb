/*
 * Decrypts AES/CBC/PKCS5 messages given as hex text whose first cipher block is the IV, and
 * returns UTF-8 plaintext or null. On failure the exception text goes into the shared static
 * lastError, which a success does not clear.
 */
package com.cyranex.viposlib;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static String lastError = null;

    // data is hex: the IV block followed by the cipher text
    public static String decryptAes(String data, String key) {
        String rslt = null;

        try {
            // The key bytes must total 16, 24 or 32 for AES, or init throws and the method returns
            // null.
            byte[] keyb = key.getBytes();
            byte[] msg = hexToBytes(data);
            Cipher rgbCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            int sblock = rgbCipher.getBlockSize();
            SecretKeySpec skeySpec = new SecretKeySpec(keyb, "AES");

            byte[] iv = new byte[sblock];
            // Input shorter than one 16-byte block (32 hex characters) makes this copy throw,
            // which also ends in null.
            System.arraycopy(msg, 0, iv, 0, sblock);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            byte[] cipher = new byte[msg.length - sblock];
            System.arraycopy(msg, sblock, cipher,0, cipher.length);

            rgbCipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] plain = rgbCipher.doFinal(cipher);

            rslt = new String(plain, "UTF-8");
        } catch (Exception ex) {
            rslt = null;
            lastError = ex.toString();
        }
        return rslt;
    }

    public static byte[] hexToBytes(String s) {
        // An odd trailing hex character is dropped: "abc" gives the single byte 0xab. A non-hex
        // pair throws NumberFormatException.
        int l = s.length() / 2;
        byte[] ret = new byte[l];

        for (int i = 0; i < l; ++i) {
            ret[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return ret;
    }
}
