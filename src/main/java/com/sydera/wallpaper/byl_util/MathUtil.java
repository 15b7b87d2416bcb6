/*
 * Formats a double with a DecimalFormat pattern that is built anew on each call, such as "0.00".
 */
package com.sydera.wallpaper.byl_util;

import java.text.DecimalFormat;

/**
 * Number formats.
 */
public class MathUtil {

    public static String formatNumber(double number, String pattern) {
        return new DecimalFormat(pattern).format(number);
    }
}
