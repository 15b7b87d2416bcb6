// Stand-in for the Heepay payment plugin (com.heepay.plugin; no registry serves it): it takes the
// order and always answers that it is not paid.
package com.heepay.plugin.api;

import android.app.Activity;
import android.widget.Toast;

public class HeepayPlugin {

    public static void pay(Activity activity, String data) {
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
