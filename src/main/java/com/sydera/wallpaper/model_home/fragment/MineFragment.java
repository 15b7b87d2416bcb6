/*
 * Builds the "mine" tab: it shows either a login prompt or the user's profile from stored
 * preferences, plus a set of switch rows whose on/off state lives in SharedPreferencesUtils.
 * initView binds the views and routes every row click to onClick. initData paints the sound and
 * power-save switches, calls refreshData and subscribes to the RxBus so that an UPDATE_USER_INFO
 * event repaints the profile. Each toggle writes the new value first and then reads it back into
 * any broadcast it sends. onResume repaints the call-video and transparent-theme switches, and
 * onDestroy disposes the bus subscription.
 */
package com.sydera.wallpaper.model_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFragment;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_util.ConfirmDialog;
import com.sydera.wallpaper.byl_util.LoginDialog;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_data.user_info.UserInfoBean;
import com.sydera.wallpaper.model_mine.more_set.activity.FeedBackActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.FunctionSwitchActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.MoreSetActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.SetLikeCategoryActivity;
import com.sydera.wallpaper.model_recomment.popwindow.PopWindowManager;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click listener; onClick dispatches on the clicked view's id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView txtLogin;//立即登录
    private LinearLayout lineUserInfo;//用户信息
    private TextView txtName;//用户名称
    private TextView txtId;//用户ID
    private ImageView imgHead;//用户头像
    private ImageView imgSound;//视频声音
    private ImageView imgLockScreen;//锁屏设置
    private ImageView imgCallVideo;//来电设置
    private ImageView imgTransTheme;//透明主题
    private ImageView imgPowerSave;//省电模式

    private LoginDialog loginDialog;//登录提示框

    /**
     * Set only asynchronously, in getUserInfo's success callback, and passed as an extra to
     * SetLikeCategoryActivity; it stays null until a response has been parsed.
     */
    private UserInfoBean userInfoBean;//用户信息

    //接收透传过来的数据
    private Disposable rxBus = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_wp, container, false);
    }

    @Override
    public void initView(View rootView) {
        // Views are looked up once here; initData, onClick, refreshData and onResume all
        // dereference these fields, so they rely on initView having run first.
        txtLogin = rootView.findViewById(R.id.txtLogin);
        lineUserInfo = rootView.findViewById(R.id.lineUserInfo);
        txtName = rootView.findViewById(R.id.txtName);
        txtId = rootView.findViewById(R.id.txtId);
        imgHead = rootView.findViewById(R.id.imgHead);
        imgSound = rootView.findViewById(R.id.imgSound);
        imgLockScreen = rootView.findViewById(R.id.imgLockScreen);
        imgCallVideo = rootView.findViewById(R.id.imgCallVideo);
        imgTransTheme = rootView.findViewById(R.id.imgTransTheme);
        imgPowerSave = rootView.findViewById(R.id.imgPowerSave);

        // Only the row containers get listeners; the image fields are indicators that onClick
        // repaints.
        rootView.findViewById(R.id.relaSound).setOnClickListener(this);
        rootView.findViewById(R.id.relaCallVideo).setOnClickListener(this);
        rootView.findViewById(R.id.relaTransTheme).setOnClickListener(this);
        rootView.findViewById(R.id.relaPowerSave).setOnClickListener(this);
        rootView.findViewById(R.id.relaCloseWallpaper).setOnClickListener(this);

        rootView.findViewById(R.id.lineUser).setOnClickListener(this);
        rootView.findViewById(R.id.relaShare).setOnClickListener(this);
        rootView.findViewById(R.id.relaMoreSet).setOnClickListener(this);
        rootView.findViewById(R.id.relaFunctionSwitch).setOnClickListener(this);
        rootView.findViewById(R.id.relaLike).setOnClickListener(this);
        rootView.findViewById(R.id.relaFeedBack).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Sound is stored as an int where 1 means on; any other value shows the unchecked switch.
        if (SharedPreferencesUtils.getIntDate("desktop_video_sound") == 1) {
            imgSound.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgSound.setImageResource(R.mipmap.bg_switch_uncheck);
        }

        // Power saving is stored as a boolean; the call-video and theme switches are painted in
        // onResume instead.
        if (SharedPreferencesUtils.getBooleanDate("video_power_saving")) {
            imgPowerSave.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgPowerSave.setImageResource(R.mipmap.bg_switch_uncheck);
        }

        // refreshData paints from stored data first; later changes arrive through the bus
        // subscription set up next.
        refreshData();
        receiveData();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.lineUser:
                // A non-empty user_token is the login test used throughout; when a token exists,
                // tapping the user row does nothing.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("user_token"))) {
                    loginDialog = new LoginDialog(getActivity());
                    loginDialog.show();
                }
                break;

            case R.id.relaMoreSet:
                startActivity(new Intent(getActivity(), MoreSetActivity.class));
                break;

            case R.id.relaShare:
                PopWindowManager.getInstance().getPopShare().PopWindowShare(getActivity(), "");
                break;

            case R.id.relaSound:
                // Flip: 1 becomes 0, and any other value becomes 1, with the icon changed to
                // match.
                if (SharedPreferencesUtils.getIntDate("desktop_video_sound") == 1) {
                    imgSound.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setIntDate("desktop_video_sound", 0);
                } else {
                    imgSound.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setIntDate("desktop_video_sound", 1);
                }
                // The broadcast action depends on WallUtil.isAvilible. The "action" extra names
                // the changed setting, and is_sound is re-read after the write, so it carries the
                // new value: a stored 1 flips to 0 and 0 is sent.
                intent = new Intent();
                if (WallUtil.isAvilible(getActivity())) {
                    intent.setAction("com.dordario.plug");
                } else {
                    intent.setAction("com.sydera.wallpaper");
                }
                intent.putExtra("action", "video_sound");
                intent.putExtra("is_sound", SharedPreferencesUtils.getIntDate("desktop_video_sound"));
                getActivity().sendBroadcast(intent);
                break;

            case R.id.relaLike:
                // Gated on login: with a token, SetLikeCategoryActivity opens with whatever
                // userInfoBean holds at that moment; without one, the login dialog is shown.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("user_token"))) {
                    intent = new Intent();
                    intent.putExtra("userInfoBean", userInfoBean);
                    intent.setClass(getActivity(), SetLikeCategoryActivity.class);
                    startActivity(intent);
                } else {
                    loginDialog = new LoginDialog(getActivity());
                    loginDialog.show();
                }
                break;

            case R.id.relaCloseWallpaper:
                // Only shows the confirmation with its title and text; this fragment attaches
                // nothing to the dialog's answer.
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.show();
                confirmDialog.setTitle("关闭视频壁纸");
                confirmDialog.setContent("关闭视频壁纸，桌面将不会有视频特效，是否关闭？");
                break;

            case R.id.relaCallVideo:
                // Stored the same way as the other switches, but broadcast only when
                // WallUtil.isAvilible is true; otherwise the change is just saved.
                if (SharedPreferencesUtils.getBooleanDate("is_show_call_video")) {
                    imgCallVideo.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setBooleanDate("is_show_call_video", false);
                } else {
                    imgCallVideo.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setBooleanDate("is_show_call_video", true);
                }

                if (WallUtil.isAvilible(getActivity())) {
                    intent = new Intent();
                    intent.setAction("com.dordario.plug.IS_SHOW_CALL");
                    intent.putExtra("is_show_call", SharedPreferencesUtils.getBooleanDate("is_show_call_video"));
                    getActivity().sendBroadcast(intent);
                }
                break;

            case R.id.relaTransTheme:
                // Turning off clears the theme, by broadcast when WallUtil.isAvilible is true and
                // otherwise through FloatingVideoService.clearService, and then stores false.
                // Turning on stores true at once and opens TransThemeListActivity, so the switch
                // shows checked before any theme has been picked.
                if (SharedPreferencesUtils.getBooleanDate("is_show_trans_theme")) {
                    imgTransTheme.setImageResource(R.mipmap.bg_switch_uncheck);
                    if (WallUtil.isAvilible(getActivity())) {
                        intent = new Intent();
                        intent.setAction("com.dordario.plug.CLEAR_TRANS");
                        getActivity().sendBroadcast(intent);
                    } else {
                        FloatingVideoService.clearService();
                    }

                    SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", false);
                } else {
                    imgTransTheme.setImageResource(R.mipmap.bg_switch_check);
                    startActivity(new Intent(getActivity(), TransThemeListActivity.class));
                    SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", true);
                }
                break;

            case R.id.relaPowerSave:
                // Same flip-then-broadcast pattern as the sound row, but boolean; the toast
                // reports the new mode and video_power_save is read back after the write.
                if (SharedPreferencesUtils.getBooleanDate("video_power_saving")) {
                    imgPowerSave.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setBooleanDate("video_power_saving", false);
                    ShowToastUtils.showShort(getActivity(), "已关闭省电模式");
                } else {
                    imgPowerSave.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setBooleanDate("video_power_saving", true);
                    ShowToastUtils.showShort(getActivity(), "已开启省电，动态壁纸暂停");
                }

                intent = new Intent();
                if (WallUtil.isAvilible(getActivity())) {
                    intent.setAction("com.dordario.plug");
                } else {
                    intent.setAction("com.sydera.wallpaper");
                }
                intent.putExtra("action", "save_power");
                intent.putExtra("video_power_save", SharedPreferencesUtils.getBooleanDate("video_power_saving"));
                getActivity().sendBroadcast(intent);
                break;

            case R.id.relaFeedBack:
                // Gated on login the same way as the like row.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("user_token"))) {
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                } else {
                    loginDialog = new LoginDialog(getActivity());
                    loginDialog.show();
                }
                break;

            case R.id.relaFunctionSwitch:
                startActivity(new Intent(getActivity(), FunctionSwitchActivity.class));
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The sign is the MD5 of the timestamp string with a fixed suffix appended, and the same
        // timestamp is sent as "time" alongside it; uid comes from the stored user_id.
        String timeStamp = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(timeStamp + "_SIGN_SALT_PLACEHOLDER"));
        param.put("time", timeStamp);
        param.put("uid", SharedPreferencesUtils.getStringDate("user_id"));

        // The builder only configures the request (URL, params, object response type, context);
        // addData at the end of the method is what sends it.
        HttpManager httpManager_dt = new HttpManager.Builder()
                .setUrl(Constants.URL_USER_INFO)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(getActivity())
                .build();
        httpManager_dt.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // Success only stores the parsed bean; no views change here, because the header
                // text and avatar come from preferences in refreshData.
                LogUtils.i("result_success", result);
                userInfoBean = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<UserInfoBean>() {
                }.getType());
            }

            @Override
            public void onFailed(String error) {
                // Failure and error both toast with different messages; only onFailed logs the
                // error text.
                LogUtils.i("result_faile", error);
                ShowToastUtils.showShort(getActivity(), "请求失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(getActivity(), "网络异常，稍后重试");
            }
        });
        // Called last, after the listener has been attached.
        httpManager_dt.addData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Logged in: start a fresh user-info fetch and show the profile from the stored user_head,
        // user_id and user_name. Logged out: hide the profile block and reset the avatar to the
        // default image.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("user_token"))) {
            getUserInfo();
            txtLogin.setVisibility(View.GONE);
            lineUserInfo.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions();
            // The default avatar is used both while loading and on load error; the image is
            // centre-cropped and then clipped to a circle.
            options.placeholder(R.mipmap.bg_tx).error(R.mipmap.bg_tx).centerCrop().circleCrop();
            Glide.with(getActivity()).load(SharedPreferencesUtils.getStringDate("user_head")).apply(options).into(imgHead);

            txtId.setText(SharedPreferencesUtils.getStringDate("user_id"));
            txtName.setText(SharedPreferencesUtils.getStringDate("user_name"));
        } else {
            txtLogin.setVisibility(View.VISIBLE);
            lineUserInfo.setVisibility(View.GONE);
            imgHead.setImageResource(R.mipmap.bg_tx);
        }
    }

    /**
     * 数据传递接收事件
     */
    private void receiveData() {
        // Receives every RxBusExchangeData event on the default bus; only UPDATE_USER_INFO is
        // acted on and other types are ignored. Each such event runs refreshData, which also calls
        // getUserInfo again.
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class).subscribe(new Consumer<RxBusExchangeData>() {
            @Override
            public void accept(RxBusExchangeData rxBusExchangeData) throws Exception {
                switch (rxBusExchangeData.getType()) {
                    case ExchangeDataTag.UPDATE_USER_INFO:
                        refreshData();
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so these two switches match the stored flags after returning from
        // other activities such as TransThemeListActivity.
        if (SharedPreferencesUtils.getBooleanDate("is_show_call_video")) {
            imgCallVideo.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgCallVideo.setImageResource(R.mipmap.bg_switch_uncheck);
        }

        if (SharedPreferencesUtils.getBooleanDate("is_show_trans_theme")) {
            imgTransTheme.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgTransTheme.setImageResource(R.mipmap.bg_switch_uncheck);
        }
    }

    @Override
    public void onDestroy() {
        // Dispose before super.onDestroy so the bus stops calling refreshData on this fragment;
        // the null check covers the case where receiveData never ran.
        if (rxBus != null) {
            rxBus.dispose();
            rxBus = null;
        }
        super.onDestroy();
    }
}
