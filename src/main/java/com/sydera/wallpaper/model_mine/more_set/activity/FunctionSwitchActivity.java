/*
 * Settings page of on/off switches for the video wallpaper features, each backed by a preference.
 * initData paints each switch icon from its stored value, and a click on a switch row flips the
 * stored value and its icon together. The sound and power-saving switches also broadcast the new
 * value. The broadcast action is picked by WallUtil.isAvilible, and an "action" extra names the
 * setting. The transparent-theme switch either clears the running theme or opens the theme list.
 * Two more rows open a confirm dialog or the loop-list page.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_util.ConfirmDialog;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;

public class FunctionSwitchActivity extends BaseFullActivity implements View.OnClickListener {
    private TextView txtTitle;
    /**
     * The switch icons use bg_switch_check for on and bg_switch_uncheck for off.
     */
    private ImageView imgSound, imgLockScreen, imgCallVideo, imgTransTheme, imgPowerSave;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_function_switch);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgSound = (ImageView) findViewById(R.id.imgSound);
        imgLockScreen = (ImageView) findViewById(R.id.imgLockScreen);
        imgCallVideo = (ImageView) findViewById(R.id.imgCallVideo);
        imgTransTheme = (ImageView) findViewById(R.id.imgTransTheme);
        imgPowerSave = (ImageView) findViewById(R.id.imgPowerSave);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.relaSound).setOnClickListener(this);
        findViewById(R.id.relaWhiteList).setOnClickListener(this);
        findViewById(R.id.relaSoundAbnormal).setOnClickListener(this);
        findViewById(R.id.relaLockScreen).setOnClickListener(this);
        findViewById(R.id.relaCallVideo).setOnClickListener(this);
        findViewById(R.id.relaTransTheme).setOnClickListener(this);
        findViewById(R.id.relaPowerSave).setOnClickListener(this);
        findViewById(R.id.relaDoubleClick).setOnClickListener(this);
        findViewById(R.id.relaCloseWallpaper).setOnClickListener(this);
        findViewById(R.id.relaLoopList).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This method uses the views found in initView, so that method must run first.
        txtTitle.setText("功能设置");
        // Sound is stored as an int, not a boolean. Only 1 counts as on, so 0 or any other stored
        // value paints the switch off.
        if (SharedPreferencesUtils.getIntDate("desktop_video_sound") == 1) {
            imgSound.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgSound.setImageResource(R.mipmap.bg_switch_uncheck);
        }
        if (SharedPreferencesUtils.getBooleanDate("video_power_saving")) {
            imgPowerSave.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgPowerSave.setImageResource(R.mipmap.bg_switch_uncheck);
        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.relaSound:
                // Toggle rule for the int setting: a stored 1 becomes 0 and the icon goes off, and
                // any other value becomes 1 and the icon goes on. Example: a stored 0 turns into
                // 1, and the broadcast below carries is_sound = 1.
                if (SharedPreferencesUtils.getIntDate("desktop_video_sound") == 1) {
                    imgSound.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setIntDate("desktop_video_sound", 0);
                } else {
                    imgSound.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setIntDate("desktop_video_sound", 1);
                }
                Intent intent = new Intent();
                // The broadcast action depends on WallUtil.isAvilible: "com.dordario.plug" when it
                // returns true, otherwise "com.sydera.wallpaper". Receivers tell requests apart by
                // the "action" extra.
                if (WallUtil.isAvilible(this)) {
                    intent.setAction("com.dordario.plug");     //ACTION为一个字符串
                } else {
                    intent.setAction("com.sydera.wallpaper");     //ACTION为一个字符串
                }
                intent.putExtra("action", "video_sound");
                // The value is read back after the write above, so the extra carries the new
                // setting rather than the one the user just switched away from.
                intent.putExtra("is_sound", SharedPreferencesUtils.getIntDate("desktop_video_sound"));
                sendBroadcast(intent);
                break;
            case R.id.relaPowerSave:
                // Same flip for power saving. The toast tells the user which way it went, and
                // turning it on is reported as pausing the live wallpaper.
                if (SharedPreferencesUtils.getBooleanDate("video_power_saving")) {
                    imgPowerSave.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setBooleanDate("video_power_saving", false);
                    ShowToastUtils.showShort(this, "已关闭省电模式");
                } else {
                    imgPowerSave.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setBooleanDate("video_power_saving", true);
                    ShowToastUtils.showShort(this, "已开启省电，动态壁纸暂停");
                }
                // Built like the sound broadcast, with the same choice of action. It is told apart
                // by "action" = "save_power" and carries the new flag in "video_power_save".
                Intent intentPower = new Intent();
                if (WallUtil.isAvilible(this)) {
                    intentPower.setAction("com.dordario.plug");     //ACTION为一个字符串
                } else {
                    intentPower.setAction("com.sydera.wallpaper");     //ACTION为一个字符串
                }
                intentPower.putExtra("action", "save_power");
                intentPower.putExtra("video_power_save", SharedPreferencesUtils.getBooleanDate("video_power_saving"));
                sendBroadcast(intentPower);
                break;
            case R.id.relaCallVideo:
                // Only the preference and the icon change here; no broadcast is sent for the
                // call-video switch.
                if (SharedPreferencesUtils.getBooleanDate("is_show_call_video")) {
                    imgCallVideo.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setBooleanDate("is_show_call_video", false);
                } else {
                    imgCallVideo.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setBooleanDate("is_show_call_video", true);
                }
                break;
            case R.id.relaTransTheme:
                // Turning the theme off clears it first and then stores false. It clears by
                // broadcasting CLEAR_TRANS when WallUtil.isAvilible returns true, and otherwise by
                // calling FloatingVideoService.clearService directly.
                if (SharedPreferencesUtils.getBooleanDate("is_show_trans_theme")) {
                    imgTransTheme.setImageResource(R.mipmap.bg_switch_uncheck);

                    if (WallUtil.isAvilible(this)) {
                        Intent intentTransTheme = new Intent();
                        intentTransTheme.setAction("com.dordario.plug.CLEAR_TRANS");     //ACTION为一个字符串
                        sendBroadcast(intentTransTheme);
                    } else {
                        FloatingVideoService.clearService();
                    }

                    SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", false);
                } else {
                    imgTransTheme.setImageResource(R.mipmap.bg_switch_check);
                    // Turning the theme on opens the theme list and stores true right away, before
                    // any theme is picked on that page.
                    startActivity(new Intent(FunctionSwitchActivity.this, TransThemeListActivity.class));
                    SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", true);
                }
                break;
            case R.id.relaCloseWallpaper: //关闭动态壁纸
                // Confirmation dialog for closing the video wallpaper. Its title and wording are
                // set after it is shown.
                final ConfirmDialog confirmDialog = new ConfirmDialog(FunctionSwitchActivity.this);
                confirmDialog.show();
                confirmDialog.setTitle("关闭视频壁纸");
                confirmDialog.setContent("关闭视频壁纸，桌面将不会有视频特效，是否关闭？");
                break;
            case R.id.relaLoopList:
                // Opens VideoLoopListActivity with an explicit intent and no extras.
                Intent intentList = new Intent();
                intentList.setClass(FunctionSwitchActivity.this, VideoLoopListActivity.class);
                startActivity(intentList);
                break;
        }
    }
}
