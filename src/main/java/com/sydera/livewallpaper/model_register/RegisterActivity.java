/*
 * Runs a sign-in screen with two routes, a phone number plus SMS code and WeChat authorization,
 * and both end by saving a parsed UserData through SharePreferenceManager and finishing. On the
 * phone route, the send-code button checks the number, starts a one-second countdown shown on the
 * button and posts the number to the send-code URL. The "msgid" in that reply is kept in
 * checkCodeId and sent back with the number and code on sign-in. On the WeChat route, UMShareAPI
 * authorizes, then fetches the profile, and sendData posts the profile fields. The countdown
 * fields time, isTimer and timer are shared by the click handler, the Timer thread (through
 * handler) and resetTimer.
 */
package com.sydera.livewallpaper.model_register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_base.BaseFullActivity;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_data.about_login.UserData;
import com.sydera.livewallpaper.model_data.about_wx.WeChatUserData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself a UMAuthListener, but its own callbacks only log; loginWeChat passes the
 * two anonymous listeners to UMShareAPI instead.
 */
public class RegisterActivity extends BaseFullActivity implements View.OnClickListener, UMAuthListener {

    private String TAG = RegisterActivity.class.getSimpleName();

    private TextView cancel;
    private TextView sendCode;
    private EditText phone;
    private EditText code;
    private ImageView signIn;
    private ImageView weChat;

    private UMShareAPI mShareAPI;
    private UMAuthListener listenerInfo;
    private UMAuthListener listenerOauth;

    //发送验证码后返回的消息id，手机号登陆时使用
    private String checkCodeId = "";

    /**
     * Seconds left in the send-code countdown. Each tick lowers it by one, so the button reads 59,
     * 58 and so on, and on the sixtieth tick it reaches 0 and resetTimer puts it back to 60.
     */
    private int time = 60;

    /**
     * True while a countdown runs; further send-code clicks return early so no second request or
     * Timer starts.
     */
    private boolean isTimer = false;
    private Timer timer;

    /**
     * Timer ticks run on a background thread, so they are posted here as 0xFF messages and the
     * button text is changed on the thread that created this Handler. When time reaches 0 the
     * label is restored instead of showing "0".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0xFF) {
                time--;
                if (time == 0) {
                    resetTimer();
                } else {
                    sendCode.setText(String.valueOf(time));
                }
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void gotoRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.register_cancel);
        sendCode = (TextView) findViewById(R.id.register_send_code);
        phone = (EditText) findViewById(R.id.register_phone);
        code = (EditText) findViewById(R.id.register_get_code);
        signIn = (ImageView) findViewById(R.id.register_sign_in);
        weChat = (ImageView) findViewById(R.id.register_sign_chat);

        cancel.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        signIn.setOnClickListener(this);
        weChat.setOnClickListener(this);
        // Focus and the delayed keyboard open put the cursor in the phone field so the number can
        // be typed at once.
        phone.requestFocus();
        phone.requestFocusFromTouch();

        KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(phone, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_cancel: //取消
                KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(code,this);
                finish();
                break;
            case R.id.register_sign_chat: //微信授权登陆
                loginWeChat();
                break;
            case R.id.register_send_code: //发送验证码
                // The number is checked before isTimer, so an invalid number still gets the toast
                // during a countdown.
                if (!checkPhoneNumber(phone.getText().toString())) {
                    Toast.makeText(this, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isTimer) {
                    return;
                }
                // The countdown starts before the request is sent, which blocks a quick second
                // tap; onFailed and onError stop it again.
                startTimer();
                sendCode(phone.getText().toString());
                break;
            case R.id.register_sign_in: //利用手机号进行登陆
                if (!checkPhoneNumber(phone.getText().toString())) {
                    Toast.makeText(this, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty code returns with no message and no request.
                if (code.getText().toString() == null || code.getText().toString().isEmpty()) {
                    return;
                }
                phone.clearFocus();
                code.clearFocus();

                //关闭键盘
                KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(code, this);

                // checkCodeId holds the msgid from the latest successful send-code reply.
                signInByPhone(phone.getText().toString(), code.getText().toString(), checkCodeId);
                break;
        }
    }

    /**
     * 验证手机号码是否正确：11位，或以86开头的13位
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        // Only the length is checked, plus the first two characters when there are 13. For
        // example, "8613800000000" has 13 characters and starts with 86, so it passes, while any
        // 12-character input fails.
        if (phoneNumber.length() == 11) {
            return true;
        } else if (phoneNumber.length() == 13) {
            if (phoneNumber.substring(0, 2).equals("86")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        // A new Timer on each start; the first tick comes after 1000 ms and then one every 1000
        // ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //发送到handler处理
                handler.sendEmptyMessage(0xFF);
            }
        }, 1000, 1000);
        isTimer = true;
    }

    /***
     * 利用电话号码进行发送验证码
     */
    private void sendCode(String phone) {
        // The number is sent under the key "a", the only parameter.
        Map<String, String> params = new HashMap<>(1);
        params.put("a", phone);
        HttpManager httpManager = new HttpManager.Builder().setContext(this)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setParames(params)
                .setUrl(URLContent.URL_SEND_CODE).build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // The success toast is shown before parsing. If the reply has no "msgid", the
                // JSONException is caught and checkCodeId keeps its earlier value.
                Toast.makeText(RegisterActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    checkCodeId = jsonObject.getString("msgid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String json) {
                Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                // Stopping the countdown at once on failure lets the user request a new code
                // without waiting.
                resetTimer();
            }

            @Override
            public void onError() {
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                resetTimer();
            }
        });
        // The listener is attached before addData, so the request's outcome reaches the callbacks
        // above.
        httpManager.addData();
    }

    /**
     * 利用手机号进行登陆处理
     */
    private void signInByPhone(String phoneNumber, String verificationCode, String checkCodeID) {
        // Keys "a", "b" and "c" carry the phone number, the typed code and the msgid from the
        // send-code reply.
        Map<String, String> params = new HashMap<>(3);
        params.put("a", phoneNumber);
        params.put("b", verificationCode);
        params.put("c", checkCodeID);
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(URLContent.URL_LOGIN_PHONE)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this)
                .setParames(params).build();

        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                Toast.makeText(RegisterActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                // The reply body is parsed as a UserData, stored as the current user, and the
                // screen closes.
                UserData userData = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<UserData>() {
                }.getType());
                SharePreferenceManager.getInstance(RegisterActivity.this).saveUser(userData);
                finish();

            }

            @Override
            public void onFailed(String json) {
                // On failure the screen stays open with the inputs intact; the countdown is left
                // as it is.
                Toast.makeText(RegisterActivity.this, "登陆失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError() {
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }
        });
        httpManager.addData();
    }

    /**
     * 登陆微信
     */
    private void loginWeChat() {
        // The WeChat login has two steps. doOauthVerify reports to listenerOauth, whose success
        // calls getPlatformInfo with listenerInfo, and listenerInfo's success builds a
        // WeChatUserData and passes it to sendData.
        mShareAPI = UMShareAPI.get(this);

        listenerInfo = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.e(TAG, "listenerInfo start");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtils.e(TAG, "listenerInfo complete");
                // The JSON object is built only to log the field names the platform returned.
                if (!map.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        try {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //只记录字段名，不记录令牌等取值
                    LogUtils.e("param", String.valueOf(jsonObject.names()));
                }
                // Keys missing from the map leave the matching WeChatUserData fields null, because
                // map.get returns null for them.
                WeChatUserData weiXinUserData = new WeChatUserData();
                weiXinUserData.setCity(map.get("city"));
                weiXinUserData.setIconurl(map.get("iconurl"));
                weiXinUserData.setName(map.get("name"));
                weiXinUserData.setOpenid(map.get("openid"));
                weiXinUserData.setGender(map.get("gender"));
                weiXinUserData.setCountry(map.get("country"));
                sendData(weiXinUserData);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.e(TAG, "listenerInfo :" + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtils.e(TAG, "listenerInfo cancel");
            }
        };

        listenerOauth = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.e(TAG, "listenerOauth start");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Toast.makeText(RegisterActivity.this, "授权成功了", Toast.LENGTH_LONG).show();
                LogUtils.e(TAG, "listenerOauth complete");
                // The profile is requested only after authorization completes, using the same
                // UMShareAPI instance.
                mShareAPI.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, listenerInfo);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.e(TAG, "listenerOauth :" + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtils.e(TAG, "listenerOauth cancel");
            }
        };
        // The authorization result comes back through onActivityResult, which forwards it to
        // UMShareAPI.
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, listenerOauth);
    }

    /**
     * 重置定时器
     */
    private void resetTimer() {
        // Restores the idle state: the flag is cleared, time goes back to 60 and the label text
        // comes from resources. It is called when the countdown hits zero and when a send-code
        // request fails.
        isTimer = false;
        time = 60;
        sendCode.setText(getResources().getText(R.string.register_send_code_tag));
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDestroy() {
        // Pending 0xFF ticks are dropped so none update the button after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeMessages(0xFF);
        }
        if (timer != null) {
            // A countdown still running stops here, so it sends no more ticks either.
            timer.cancel();
        }
        super.onDestroy();
    }

    /***
     * 将数据传送到远程服务器
     */
    private void sendData(WeChatUserData userData) {
        // The six profile values plus "pt" = "an" make up the register request.
        Map<String, String> params = new HashMap<>(6);
        params.put("openId", userData.getOpenid());
        params.put("nickname", userData.getName());
        params.put("headpic", userData.getIconurl());
        // Only the exact string "男" maps to sex "1"; any other gender value, including "女", sends
        // "2".
        if (userData.getGender().equals("男")) {
            params.put("sex", "1");
        } else {
            params.put("sex", "2");
        }
        params.put("country", userData.getCountry());
        params.put("pt", "an");
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(URLContent.URL_WECHAT_REGISTER)
                .setParames(params)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this).build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // As on the phone route, the reply is parsed as UserData, saved, and the screen
                // finishes; no success toast is shown here.
                UserData userData = GsonManager.getInstance().getGson().fromJson(result,
                        new TypeToken<UserData>() {
                        }.getType());
                SharePreferenceManager.getInstance(RegisterActivity.this).saveUser(userData);
                finish();
            }

            @Override
            public void onFailed(String json) {
                Toast.makeText(RegisterActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(RegisterActivity.this, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        httpManager.addData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the authorization started in loginWeChat reach
        // listenerOauth.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, without the explicit keyboard close that the cancel button does.
        finish();
    }

    /**
     * These UMAuthListener methods belong to the activity itself and only log; loginWeChat does
     * not pass the activity as a listener.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtils.e("param","media "+share_media);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        Log.e(TAG," throwable "+throwable.getLocalizedMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        Log.e(TAG," cancel ");
    }
}
