/*
 * Hashes text as its UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex digits.
 */
package com.sydera.wallpaper.model_comment.utils_http.down;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // A standard Java platform must support both MD5 and UTF-8, so these exceptions become
            // an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] digest) {
        StringBuilder out = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns a negative byte into 0 to 255, so -1 prints as "ff" and not with a
            // sign.
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
