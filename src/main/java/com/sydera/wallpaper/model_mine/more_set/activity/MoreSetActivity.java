/*
 * "More" settings page that shows the cache size and the app version and offers cache clearing,
 * the user agreement, a version check and a logout prompt. initData fills the labels and shows the
 * logout button only when a user token is stored. The version check shows the loading indicator
 * and sends a signed request to the update URL. On success it compares the returned version code
 * with the installed one, then either opens a non-cancelable update dialog or shows a toast that
 * the app is current. Each callback hides the indicator.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.ConfirmDialog;
import com.sydera.wallpaper.byl_util.DataCleanManager;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.byl_util.UpdateProgressDialog;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.wallpaper.model_data.about_version.VersionData;

import java.util.HashMap;
import java.util.Map;

public class MoreSetActivity extends BaseFullActivity implements View.OnClickListener {

    private TextView txtTitle, txtVersion, btnExitLogin, txtCacheSize;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_more_set);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        btnExitLogin = (TextView) findViewById(R.id.btnExitLogin);
        txtCacheSize = (TextView) findViewById(R.id.txtCacheSize);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.relaCacheClean).setOnClickListener(this);
        findViewById(R.id.relaThemeDisappear).setOnClickListener(this);
        findViewById(R.id.relaPraise).setOnClickListener(this);
        findViewById(R.id.relaUserAgreement).setOnClickListener(this);
        findViewById(R.id.relaVersionUpgrade).setOnClickListener(this);
        btnExitLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        txtTitle.setText("更多");
        // The cache size comes from DataCleanManager as display text. It is read once here and
        // again after each clean.
        txtCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
        txtVersion.setText("V" + AndroidUtil.getVersionName(this));
        // A missing or empty "user_token" counts as logged out and hides the logout button; any
        // non-empty token shows it.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("user_token"))) {
            btnExitLogin.setVisibility(View.VISIBLE);
        } else {
            btnExitLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExitLogin:
                // The logout dialog gets its title and text after show().
                final ConfirmDialog confirmDialog = new ConfirmDialog(MoreSetActivity.this);
                confirmDialog.show();
                confirmDialog.setTitle("退出登录");
                confirmDialog.setContent("是否确定退出当前账号？");
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.relaCacheClean:
                // Clears first and then recomputes, so the label shows what remains after clearing
                // rather than the old size.
                DataCleanManager.clearAllCache(this);
                ShowToastUtils.showShort(this, "清理完成");
                txtCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
                break;
            case R.id.relaUserAgreement:
                startActivity(new Intent(MoreSetActivity.this, UserProtocolActivity.class));
                break;
            case R.id.relaVersionUpgrade:
                // The loading indicator shown here is dismissed by whichever updateVersion
                // callback runs.
                showLoading();
                updateVersion();
                break;
        }
    }

    private void updateVersion() {
        // Same signing as the feedback request. One timestamp goes into "time", and that timestamp
        // followed by a fixed suffix is MD5-hashed into "sign".
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "_YOUR_SIGN_KEY"));
        param.put("time", time);
        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_UPDATE_VERSION)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // 请求成功
                hideLoading();
                LogUtils.i("result_succees", result);
                // The reply is parsed into VersionData with the shared Gson. Only its version_code
                // is compared here, and the whole object is handed to the dialog.
                VersionData versionData = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<VersionData>() {
                }.getType());

                // Only a strictly greater code counts as an update. Server 12 against installed 11
                // opens the dialog, while 11 against 11, or a lower server code, gives the
                // up-to-date toast.
                if (versionData.version_code > AndroidUtil.getVersionCode(MoreSetActivity.this, getPackageName())) {
                    UpdateProgressDialog customProgressDialog = new UpdateProgressDialog(MoreSetActivity.this, R.style.recommend_isntall_style);
                    // The dialog is centered and not cancelable, so the back key or a tap outside
                    // cannot dismiss it. Its data is set only after show().
                    customProgressDialog.getWindow().setGravity(Gravity.CENTER);
                    customProgressDialog.setCancelable(false);
                    customProgressDialog.show();
                    customProgressDialog.setData(versionData);
                } else {
                    ShowToastUtils.showShort(MoreSetActivity.this, "已是最新版本");
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                LogUtils.i("result_faile", result);
                ShowToastUtils.showShort(MoreSetActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                // 请求异常
                hideLoading();
                ShowToastUtils.showShort(MoreSetActivity.this, "网络异常，稍后重试");
            }
        });
        manager.addData();
    }
}
