/*
 * Collects feedback text and a contact entry and posts them to the feedback URL. The submit click
 * checks both fields, shows the loading indicator and calls submitFeedBack, which builds a signed
 * parameter map and sends it through HttpManager. Each of the three callbacks hides that indicator
 * again. On success the page shows a toast and closes. A failure or a network error only shows a
 * toast, so the typed text stays in place for another try.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseFullActivity implements View.OnClickListener {

    private TextView txtTitle;

    private EditText editFeedBack, editPhone;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        editFeedBack = (EditText) findViewById(R.id.editFeedBack);
        editPhone = (EditText) findViewById(R.id.editPhone);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        txtTitle.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnSubmit:
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                String content = editFeedBack.getText().toString().trim();
                String phone = editPhone.getText().toString().trim();
                // The content is checked before the contact, so when both are empty only the
                // content prompt appears.
                if (TextUtils.isEmpty(content)) {
                    ShowToastUtils.showShort(this, "请输入反馈意见");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ShowToastUtils.showShort(this, "请输入联系方式");
                    return;
                }
                showLoading();
                submitFeedBack(content, phone);
                break;
        }
    }


    private void submitFeedBack(String content, String phone) {
        // One timestamp string feeds both the "time" field and the "sign". The sign is the MD5
        // hash of that timestamp followed by a fixed suffix, so both values must come from this
        // single call to match.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "_YOUR_SIGN_KEY"));
        param.put("time", time);
        param.put("content", content);
        // Sends whatever the "user_id" preference holds at submit time, together with the device
        // model and the app version from AndroidUtil.
        param.put("uid", SharedPreferencesUtils.getStringDate("user_id"));
        param.put("phone_model", AndroidUtil.getSystemModel());
        param.put("version", AndroidUtil.getVersionName(this));
        param.put("contact", phone);
        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_FEEDBACK)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // 请求成功
                hideLoading();
                LogUtils.i("result_succees", result);
                ShowToastUtils.showShort(FeedBackActivity.this, "提交成功");
                finish();
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                LogUtils.i("result_faile", result);
                ShowToastUtils.showShort(FeedBackActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                // 请求异常
                hideLoading();
                ShowToastUtils.showShort(FeedBackActivity.this, "网络异常，稍后重试");
            }
        });
        // Sends the request once the URL, the parameters and the listener are all set on the
        // manager.
        manager.addData();
    }

}
