/*
 * Sends one count event to URL_COUNT: a type code and a video id, together with the stored user
 * id, the current timestamp and a signature over that timestamp. The result is only logged, and
 * the caller gets nothing back.
 */
package com.sydera.wallpaper;

import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a play ("1") or a share ("3") of a video on the server.
 */
public class CountMannager {

    public static void submitCount(String type, String vid) {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        // The sign is the MD5 of the same time string sent in "time", followed by a fixed key, so
        // both must come from this one call.
        param.put("sign", MD5Util.md5(time + "YOUR_SIGN_KEY"));
        param.put("time", time);
        param.put("type", type);
        // The user id is whatever is stored under "user_id" in the wallpaper settings.
        param.put("uid", SharedPreferencesUtils.getStringDate("user_id"));
        param.put("vid", vid);
        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_COUNT)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(VqsApplication.context).build();
        // The listener is set before addData so it is in place for the outcome. Success, failure
        // and error are each logged under their own tag.
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                LogUtils.i("result_succees", request);
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.i("result_faile", reason);
            }

            @Override
            public void onError() {
                LogUtils.i("result_error", "count");
            }
        });
        manager.addData();
    }
}
