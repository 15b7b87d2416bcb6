/*
 * Starts a payment from an activity and routes the server's reply. goToPay checks for a connected
 * network, shows a spinner the user cannot cancel, and hands off to post. post sends the order
 * fields as a compressed request body to the pay URL. Its callback then either shows the server
 * error through ErrorUtils, opens a browser link via Web_Pay for the two web platforms, or passes
 * the returned data to HybridHttp.setCallback. The spinner is closed on every path of the
 * callback, including parse errors and network failure.
 */
package com.sydera.livewallpaper.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.http.HttpCallBackInterface;
import com.sydera.livewallpaper.http.HttpManger;
import com.sydera.livewallpaper.hybrid.HybridHttp;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.ErrorUtils;
import com.sydera.livewallpaper.utils.JsonUtils;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ZipUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class PayFunc {

    /**
     * Codes are compared against pay_platform in post: 12 and 22 take the browser path through
     * Web_Pay, and any other value goes to HybridHttp.
     */
    public static final String PAY_STYLE_ALI_APP = "11";
    public static final String PAY_STYLE_IPAYNOW_WEB = "12";
    public static final String PAY_STYLE_WECHATE_APP = "21";
    public static final String PAY_STYLE_HFB_WEB = "22";

    public static void goToPay(final Activity context, String mhtOrderName, String mhtOrderAmt, String payWay, String pay_platform) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, so both checks are needed;
        // without a connection only a toast is shown and nothing is posted.
        if (info != null && info.isConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("进度提示");
            progressDialog.setMessage("支付安全环境扫描");
            // The user cannot dismiss the dialog, so only post's callbacks close it, through
            // dismiss or cancel.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
            progressDialog.show();
            post(context, progressDialog, payWay, mhtOrderAmt, mhtOrderName, pay_platform);
        } else {
            Toast.makeText(context, "请检查网络配置", Toast.LENGTH_LONG).show();
        }
    }

    private static void post(final Activity activity, final ProgressDialog progressDialog, String payWay, String mhtOrderAmt, String mhtOrderName, final String pay_platform) {
        // Arguments alternate key and value, as String2Json expects; user_id is read from stored
        // preferences and package names the calling app.
        String hh = JsonUtils.String2Json("user_id", SharedPreferencesUtils.getStringDate("user_id"), "pay_way", payWay, "mhtOrderAmt", mhtOrderAmt, "mhtOrderName", mhtOrderName, "pay_platform", pay_platform, "package", activity.getPackageName()).toString();
        // The JSON text goes through Encrypt.encode, then ZipUtils compresses it, and those bytes
        // become the POST body as they are.
        String sss = Encrypt.encode(hh);
        byte[] Zip = ZipUtils.compress(sss.getBytes());
        HttpEntity entity = new ByteArrayEntity(Zip);
        HttpManger.getInstance().post(Constants.host("http://203.0.113.9") + Constants.URL_PAY, new HttpCallBackInterface() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when "error" is missing, which lands in the catch below and
                    // shows the generic failure toast.
                    if (jsonObject.getString("error").equals("1")) {
                        String erros = jsonObject.getString("msg");
                        ErrorUtils.Error(activity, erros);
                        progressDialog.cancel();
                    } else {
                        // The payload is nested: the outer "data" is itself a JSON string, and its
                        // inner "data" is the value passed on, a link for the web platforms.
                        JSONObject hh = new JSONObject(jsonObject.getString("data"));
                        String datas = hh.getString("data");
                        if (pay_platform.equals(PAY_STYLE_IPAYNOW_WEB) || pay_platform.equals(PAY_STYLE_HFB_WEB)) {
                            PayFunc.Web_Pay(activity,datas);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            HybridHttp.setCallback(activity,datas,pay_platform);
                        }
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON, a missing key, or a failed browser launch; the
                    // raw reply is logged for inspection.
                    Log.i("pay_result",result);
                    ToastUtil.showToast(activity, "支付失败");
                    e.printStackTrace();
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(String errorID) {
                // Network-level failure: no reply body was parsed, so only a generic connection
                // toast is shown.
                Log.i("error",errorID);
                progressDialog.cancel();
                ToastUtil.showToast(activity, "链接异常");
            }
        }, entity);
    }

    /**
     * 在浏览器中打开网页支付链接
     */
    public static void Web_Pay(Activity activity, String url) {
        // ACTION_VIEW lets the system choose an app for the link; startActivity throws if none can
        // handle it, and post's catch covers that case.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
