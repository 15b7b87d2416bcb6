/*
 * Turns text into Base64 of its UTF-8 bytes, and decodes it back.
 */
package com.sydera.livewallpaper.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The older server's wire encoding: Base64 of the UTF-8 text, both ways.
 */
public class Encrypt {

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line, with no newline inserted every 76 characters, so
        // it can go into a form field or query as it is.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
