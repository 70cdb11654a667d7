/*
 * Turns text into uppercase hex AES ciphertext and back again. Encryption passes the text's bytes
 * through encryptBytes and renders the result with bytesToHex. Decryption reverses this with
 * hexToBytes and then decryptBytes, so both sides must use the same key. Keys come from defaultKey
 * or from padKey. The String wrappers catch every exception, including one from null input, and
 * return null.
 */
package com.galvono.baby.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加解密
 *
 */
public class AesCipherUtils {

    private static final String ALGORITHM = "AES";

    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so byte -1 gives "ff" instead of "ffffffff".
            String data = Integer.toHexString(b & 0xff);
            // Bytes below 16 yield a single digit, for example 10 gives "a", which is padded to
            // "0a". This keeps every byte at exactly two characters so hexToBytes can split the
            // text back into pairs.
            if (data.length() == 1) {
                buf.append("0");
                buf.append(data);
            } else {
                buf.append(data);
            }
        }
        return buf.toString().toUpperCase();
    }


    public static String decryptDefault(String text) {
        try {
            return new String(decryptBytes(hexToBytes(text.getBytes()), defaultKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptWithKey(String text, String key) {
        try {
            return new String(decryptBytes(hexToBytes(text.getBytes()), key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bare "AES" transformation leaves the mode and padding to the provider's defaults. The
     * key string's bytes must be 16, 24 or 32 long, or init throws.
     */
    public static byte[] decryptBytes(byte[] content, String key) throws Exception {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), ALGORITHM));
            return cipher.doFinal(content);
    }


    public static String encryptDefault(String text) {
        try {
            byte[] encrypt = encryptBytes(text.getBytes(), defaultKey());
            return bytesToHex(encrypt);
        } catch (Exception ignored) {

        }
        return null;
    }


    /**
     * The int is written in decimal and widened by padKey, so 123 becomes "1230000000000000".
     */
    public static String encryptWithIntKey(String text, int umKey) {
        try {
            byte[] encrypt = encryptBytes(text.getBytes(), padKey(String.valueOf(umKey)));
            return bytesToHex(encrypt);
        } catch (Exception ignored) {

        }
        return null;
    }

    public static byte[] encryptBytes(byte[] content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), ALGORITHM));
        return cipher.doFinal(content);
    }

    /**
     * Builds 16 bytes by XORing each entry of a fixed table with one constant. Sixteen bytes make
     * an AES-128 key.
     */
    private static String defaultKey() {
        byte[] umengKeyBytes = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[i] = (byte) (umengKeyBytes[i] ^ 0x5a);
        }
        return new String(bytes);
    }

    public static String padKey(String key) {
        // Left-justifies the key to at least 16 characters with spaces, then turns the spaces into
        // '0'. Input longer than 16 characters is not cut.
        return String.format("%-16s", key)
                .replace(' ', '0');
    }

    /**
     * Both upper and lower case digits parse, so it reads bytesToHex output. A non-hex pair throws
     * NumberFormatException, which the decrypt wrappers turn into null.
     */
    public static byte[] hexToBytes(byte[] hexBytes)  {
        if (hexBytes.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] bytes = new byte[hexBytes.length / 2];
        for (int i = 0; i < hexBytes.length; i += 2) {
            String item = new String(hexBytes, i, 2);
            // The cast keeps the low 8 bits, so "FF" (255) becomes byte -1.
            bytes[i / 2] = (byte) Integer.parseInt(item, 16);
        }
        return bytes;
    }

}
