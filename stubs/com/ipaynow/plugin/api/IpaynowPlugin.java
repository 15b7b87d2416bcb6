// Stand-in for the Ipaynow payment plugin (com.ipaynow.plugin; no registry serves it): it takes the
// order and always answers that it is not paid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.widget.Toast;

public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private Activity resultActivity;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        resultActivity = activity;
    }

    public IpaynowPlugin setCallResultActivity(Activity activity) {
        resultActivity = activity;
        return this;
    }

    public void pay(String data) {
        Toast.makeText(resultActivity, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
