/*
 * A null-or-empty check and error logging.
 */
package com.sydera.livewallpaper.utils;

import android.util.Log;

public class OtherUtils {

    /** Null, or text that is empty. */
    public static boolean isEmpty(Object object) {
        // Only text can be empty here; any other non-null object, such as an empty list, counts as
        // not empty.
        return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
    }

    public static void showErrorMessage(Throwable e) {
        // String.valueOf keeps a null message from reaching Log; the stack trace is logged with
        // it.
        Log.e("OtherUtils", String.valueOf(e.getMessage()), e);
    }
}
