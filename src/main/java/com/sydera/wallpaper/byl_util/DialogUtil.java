/*
 * Declares an empty class with no fields or methods.
 */
package com.sydera.wallpaper.byl_util;

public class DialogUtil {
}
