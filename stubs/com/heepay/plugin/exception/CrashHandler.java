// Stand-in for the Heepay payment plugin's crash handler (com.heepay.plugin; no registry serves
// it): it records nothing.
package com.heepay.plugin.exception;

import android.content.Context;

public class CrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
