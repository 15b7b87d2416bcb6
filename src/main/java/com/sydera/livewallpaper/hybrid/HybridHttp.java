/*
 * Builds and sends pay-order requests and routes the client to a payment plugin. OtherPay
 * serializes the order to JSON, encodes and compresses it, and posts it with HttpManger's retrying
 * entity post. When the decoded reply has error "0", the order goes on to HybridPay with the
 * amount divided by 100. Any other reply sends PayFailure to VqsManager's PayListener and shows
 * the server message through HybridError. payInit and setCallback wrap the two payment plugins.
 */
package com.sydera.livewallpaper.hybrid;

import android.app.Activity;
import android.content.Context;

import com.heepay.plugin.api.HeepayPlugin;
import com.heepay.plugin.exception.CrashHandler;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.http.HttpCallBackInterface;
import com.sydera.livewallpaper.http.HttpManger;
import com.sydera.livewallpaper.utils.DeviceUtils;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.JsonUtils;
import com.sydera.livewallpaper.utils.OtherUtils;
import com.sydera.livewallpaper.utils.ZipUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class HybridHttp {
    /**
     * Sent as the channel field of every pay request; empty unless assigned elsewhere.
     */
    public static String CHANNEL = "";
    public static String INTERFACE_PAY = Constants.host("http://203.0.113.10:8800") + "/index.php/channel/Test/pay";
    public static void HybridInit(Activity activity) {

    }

    public static void OtherPay(final Context context, String userid, final String money, final String productname, String orderid, String customparameter) {
        String result;
        // An empty customparameter is replaced by "sss", so that field is never sent empty.
        if (OtherUtils.isEmpty(customparameter)) {
            result = JsonUtils.String2JsonABC(DeviceUtils.gameid, userid, money, productname, orderid, CHANNEL, "sss").toString();
        } else {
            result = JsonUtils.String2JsonABC(DeviceUtils.gameid, userid, money, productname, orderid, CHANNEL, customparameter).toString();
        }
        // The JSON is encoded first, turned into bytes with the default charset, and then
        // compressed; the reply is only decoded, not decompressed.
        byte[] b = ZipUtils.compress(Encrypt.encode(result).getBytes());
        HttpEntity entity = new ByteArrayEntity(b);
        HttpManger.getInstance().post(INTERFACE_PAY, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(Encrypt.decode(result));
                    String error = jsonObject.getString("error");
                    // data and its fields are read before error is checked, so a reply without
                    // them ends in the catch with PayFailure even when error is nonzero.
                    JSONObject object = jsonObject.getJSONObject("data");
                    String userid = object.getString("userid");
                    String payorer = object.getString("payorer");
                    if (error.equals("0")) {
                        // money is divided by 100 as a float, so "1234" becomes "12.34"; a
                        // non-numeric amount throws and is reported as PayFailure.
                        float m = Float.valueOf(money);
                        HybridPay(context, productname, userid, payorer, "" + m / 100);
                    } else {
                        VqsManager.getInstance().getPayListener().PayFailure("充值失败1");
                        String msg = jsonObject.getString("msg");
                        HybridError.Error(context, msg);
                    }

                } catch (Exception e) {
                    VqsManager.getInstance().getPayListener().PayFailure("充值失败2");
                }
            }

            @Override
            public void onFailure(String errorID) {
                // Receives HttpManger's failure string, which is always empty; PayFailure requires
                // VqsManager.init to have set a listener.
                VqsManager.getInstance().getPayListener().PayFailure(errorID);
            }
        }, entity);
    }

    public static void HybridPay(Context context, String productname, String userid, String orderid, String money) {

    }

    public static void payInit(Activity activity) {
        IpaynowPlugin.getInstance().init(activity);
        CrashHandler.getInstance().init(activity.getApplicationContext());
    }

    public static void setCallback(Activity activity, String data, String pay_platform) {
        // pay_platform must be non-null; "21" selects HeepayPlugin and every other value
        // IpaynowPlugin.
        if (pay_platform.equals("21")) {
            HeepayPlugin.pay(activity, data);
        } else {
            IpaynowPlugin.getInstance().setCallResultActivity(activity).pay(data);
        }
    }

    public static void onResume(Activity acitivty) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
