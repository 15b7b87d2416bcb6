/*
 * Sends a feedback text and a contact to the feedback address together with the stored user id,
 * showing the loading dialog for the length of the request. The reply is decoded with Encrypt,
 * parsed as JSON, and its "error" field decides whether to thank the user and close or to hand
 * "msg" to ErrorUtils.
 */
package com.sydera.livewallpaper.activity;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.ErrorUtils;
import com.sydera.livewallpaper.utils.HttpUtil;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: a feedback text and a contact, sent to the server with the user id. A refusal shows
 * ErrorUtils' text for its code (10093 empty content, 10094 no contact).
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText editContent, editContact;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back_old);
    }

    @Override
    public void initView() {
        editContent = ViewUtils.find(this, R.id.editContent);
        editContact = ViewUtils.find(this, R.id.editContact);
        ViewUtils.find(this, R.id.txtSend).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Nothing is checked on the phone; empty fields go to the server, which refuses them with
        // its own codes.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("a", SharedPreferencesUtils.getStringDate("user_id"));
        map.put("b", editContent.getText().toString().trim());//反馈内容
        map.put("c", editContact.getText().toString().trim());//联系方式
        HttpUtil.Post(Constants.URL_FEEDBACK, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is decoded before parsing; "error" equal to the string "0" is the only
                // success.
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(result));
                if ("0".equals(jsonObject.getString("error"))) {
                    ToastUtil.showToast(FeedBackActivity.this, "反馈成功，谢谢！");
                    finish();
                } else {
                    ErrorUtils.Error(FeedBackActivity.this, jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport failure shows ErrorUtils' text for "404", whatever the cause
                // was.
                ErrorUtils.Error(FeedBackActivity.this, "404");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Called after success, error or cancel alike, so the dialog always closes once
                // the request ends.
                hideLoading();
            }
        });
    }
}
