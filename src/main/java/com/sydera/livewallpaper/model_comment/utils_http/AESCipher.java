/*
 * Converts strings to and from Base64 text using AES in CBC mode. The UTF-8 bytes of the key
 * string form the AES key, and the UTF-8 bytes of IV_STRING are the fixed initialization vector.
 * Encryption pads with PKCS5 and then Base64-encodes. Decryption Base64-decodes, decrypts without
 * removing padding and trims the resulting text. HttpManager runs the decrypt side on every
 * response body.
 */
package com.sydera.livewallpaper.model_comment.utils_http;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    /**
     * Its UTF-8 bytes must be exactly 16 long, the AES block size, or cipher.init throws
     * InvalidAlgorithmParameterException.
     */
    public static final String IV_STRING = "YOUR_AES_KEY_16B";

    private static final String charset = "UTF-8";

    /**
     * AES加密
     * @param text
     *            加密字符串
     * @param key
     *            密钥
     * @return byte
     */
    public static byte[] aesEncryptString(String text, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // This returns Base64 bytes, not a String. With Base64.DEFAULT the output is wrapped with
        // line breaks every 76 characters.
        return Base64.encode(aesEncryptBytes(text.getBytes(charset),
                key.getBytes(charset)), Base64.DEFAULT);
    }

    /**
     * AES解密
     * @return String
     */
    public static String aesDecryptString(String encryptedText, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // DEFAULT decoding accepts the line breaks the encoder inserts.
        byte[] rawText = Base64.decode(encryptedText.getBytes(charset),
                Base64.DEFAULT);
        byte[] result = aesDecryptBytes(rawText, key.getBytes(charset));

        // trim strips trailing chars up to U+0020, which covers PKCS5 pad bytes (values 1 to 16)
        // left in place by NoPadding decryption. For example, "hello" is encrypted with eleven
        // 0x0B pad bytes, decrypts to "hello" followed by those eleven bytes, and trims back to
        // "hello". Leading or trailing whitespace in the plaintext is dropped as well.
        return new String(result, charset).trim();
    }

    /**
     * @param raw        需要加密的byte
     * @param key        密钥
     * @return byte
     */
    private static byte[] aesEncryptBytes(byte[] raw, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        return cipherOperation(raw, key, Cipher.ENCRYPT_MODE);
    }

    /**
     * @return byte
     */
    private static byte[] aesDecryptBytes(byte[] encrypted, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // NoPadding leaves any padding in the output and requires the ciphertext length to be a
        // multiple of 16 bytes, or doFinal throws IllegalBlockSizeException.
        return cipherOperationNoPadding(encrypted, key, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipherOperation(byte[] p, byte[] key, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        // AES accepts key bytes 16, 24 or 32 long; any other length makes init throw
        // InvalidKeyException.
        SecretKeySpec newKey = new SecretKeySpec(key, "AES");
        byte[] ivByte=IV_STRING.getBytes(charset);
        IvParameterSpec iv=new IvParameterSpec(ivByte);
        // A new Cipher is built on every call, so these static methods share no mutable state
        // across threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, newKey,iv);

        // PKCS5Padding always adds 1 to 16 bytes, so 5 input bytes give 16 bytes of ciphertext and
        // 16 input bytes give 32.
        return cipher.doFinal(p);
    }

    private static byte[] cipherOperationNoPadding(byte[] p, byte[] key, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        SecretKeySpec newKey = new SecretKeySpec(key, "AES");
        byte[] ivByte=IV_STRING.getBytes(charset);
        IvParameterSpec iv=new IvParameterSpec(ivByte);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, newKey,iv);

        return cipher.doFinal(p);
    }
}
