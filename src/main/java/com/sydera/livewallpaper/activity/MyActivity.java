/*
 * Drives the "我的" settings screen: initView binds every row and the sound toggle to this activity
 * as click listener, initData reads the persisted sound flag to pick the toggle image, and onClick
 * dispatches by view id to navigation, cache clearing, the sound toggle or one of two dialogs. The
 * flag in isSound is shared by initData and onClick, and each toggle writes it back to preferences
 * and broadcasts it. The VIP dialog records the chosen payment channel in mode, and its pay button
 * reads mode together with PAY_STYLE in pay() to build the arguments for PayFunc.goToPay.
 */
package com.sydera.livewallpaper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.pay.PayFunc;
import com.sydera.livewallpaper.utils.AndroidUtil;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;

public class MyActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTitle;
    private RelativeLayout relaBack;
    private TextView txtVip;
    private TextView txtInvitefriend;
    private TextView txtMyVideo;
    private TextView txtCleanCache;
    private ImageView imgSound;
    private TextView txtFeedback;
    private TextView txtQuestion;
    private TextView txtCloseDesktop;
    /**
     * "0" means sound off and any other value means on, as tested in initData and onClick; it is
     * loaded from the "soound_switch" preference and rewritten on each toggle.
     */
    private String isSound;
    private int mode = 1;//1:支付宝; 2:微信
    private String mhtOrderName = "会员充值";
    /**
     * Passed unchanged as the amount argument of PayFunc.goToPay, together with mhtOrderName.
     */
    private String mhtOrderAmt = "1.40";
    /**
     * Read only by pay(): "0" selects platform "11", otherwise a value ending in "12" or "22"
     * selects that code.
     */
    public String PAY_STYLE = "0";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) ViewUtils.find(this, R.id.txtTitle);
        relaBack = (RelativeLayout) ViewUtils.find(this, R.id.relaBack);
        txtVip = (TextView) ViewUtils.find(this, R.id.txtVip);
        txtInvitefriend = (TextView) ViewUtils.find(this, R.id.txtInvitefriend);
        txtMyVideo = (TextView) ViewUtils.find(this, R.id.txtMyVideo);
        txtCleanCache = (TextView) ViewUtils.find(this, R.id.txtCleanCache);
        imgSound = (ImageView) ViewUtils.find(this, R.id.imgSound);
        txtFeedback = (TextView) ViewUtils.find(this, R.id.txtFeedback);
        txtQuestion = (TextView) ViewUtils.find(this, R.id.txtQuestion);
        txtCloseDesktop = (TextView) ViewUtils.find(this, R.id.txtCloseDesktop);
        relaBack.setOnClickListener(this);
        txtVip.setOnClickListener(this);
        txtInvitefriend.setOnClickListener(this);
        txtMyVideo.setOnClickListener(this);
        txtCleanCache.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        txtFeedback.setOnClickListener(this);
        txtQuestion.setOnClickListener(this);
        txtCloseDesktop.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must run before the image choice below, since both the image and later toggles in
        // onClick depend on this value.
        isSound = SharedPreferencesUtils.getStringDate("soound_switch");
        txtTitle.setText("我的");
        if (isSound.equals("0")) {
            imgSound.setImageResource(R.mipmap.btn_no);
        } else {
            imgSound.setImageResource(R.mipmap.btn_yes);
        }
    }

    /**
     * Builds a centered confirmation dialog; cancel only dismisses it, while confirm dismisses,
     * logs the size of the list from AndroidUtil.getServicePid, calls AndroidUtil.clearWallpaper
     * and then closes the app's activities.
     */
    public void showCloseDesktopDialog() {
        final Dialog dialog = new Dialog(this, R.style.recommend_isntall_style);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_close_desktop, null);
        TextView txtCancel = (TextView) ViewUtils.find(dialogView, R.id.txtCancel);
        TextView txtOk = (TextView) ViewUtils.find(dialogView, R.id.txtOk);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(dm);
        // Sets the dialog width to the value from AndroidUtil.getWindowWidth so it spans the
        // window regardless of the dialog style's own width.
        lp.width = AndroidUtil.getWindowWidth(this); // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.i("size", "------" + AndroidUtil.getServicePid(MyActivity.this).size());
                AndroidUtil.clearWallpaper(MyActivity.this);
                // finishAffinity finishes this activity and every activity below it in the current
                // task that shares its affinity, so the user leaves the app rather than returning
                // to a previous screen.
                finishAffinity();
            }
        });
    }

    /**
     * Shows the payment sheet anchored to the bottom of the window at full window width; the two
     * checkbox rows choose the channel and the pay button hands off to pay().
     */
    public void showVipDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.vip_dialog, null);
        RelativeLayout relaAlipay = (RelativeLayout) ViewUtils.find(dialogView, R.id.relaAlipay);
        final CheckBox alipayCheckbox = (CheckBox) ViewUtils.find(dialogView, R.id.alipayCheckbox);
        RelativeLayout relaWinXin = (RelativeLayout) ViewUtils.find(dialogView, R.id.relaWinXin);
        final CheckBox weixinCheckbox = (CheckBox) ViewUtils.find(dialogView, R.id.weixinCheckbox);
        LinearLayout lineFree = (LinearLayout) ViewUtils.find(dialogView, R.id.lineFree);
        // Hides lineFree, leaving the two payment rows and the pay button.
        lineFree.setVisibility(View.GONE);
        TextView txtPay = (TextView) ViewUtils.find(dialogView, R.id.txtPay);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AndroidUtil.getWindowWidth(this);
        dialogWindow.setAttributes(lp);
        dialog.show();
        relaAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already checked row only unchecks it and leaves mode unchanged, so
                // pay() still uses the last chosen channel even with both boxes unchecked; tapping
                // an unchecked row sets mode 1 and clears the other box, keeping at most one box
                // checked.
                if (alipayCheckbox.isChecked()) {
                    alipayCheckbox.setChecked(false);
                    alipayCheckbox.setBackgroundResource(R.mipmap.pay_noselected);
                } else {
                    mode = 1;
                    alipayCheckbox.setChecked(true);
                    alipayCheckbox.setBackgroundResource(R.mipmap.pay_selected);
                    weixinCheckbox.setChecked(false);
                    weixinCheckbox.setBackgroundResource(R.mipmap.pay_noselected);
                }
            }
        });
        relaWinXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the Alipay row: selecting sets mode 2 and unchecks Alipay, while
                // unchecking keeps mode as it was.
                if (weixinCheckbox.isChecked()) {
                    weixinCheckbox.setChecked(false);
                    weixinCheckbox.setBackgroundResource(R.mipmap.pay_noselected);
                } else {
                    mode = 2;
                    weixinCheckbox.setChecked(true);
                    weixinCheckbox.setBackgroundResource(R.mipmap.pay_selected);
                    alipayCheckbox.setChecked(false);
                    alipayCheckbox.setBackgroundResource(R.mipmap.pay_noselected);
                }
            }
        });
        txtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Derives the platform code from PAY_STYLE, then the channel code from mode. Example:
     * PAY_STYLE "0" with mode 2 gives platform "11", which is rewritten to "21", so goToPay
     * receives "13" and "21"; with mode 1 it receives "12" and "11". A PAY_STYLE matching none of
     * the branches leaves the platform empty.
     */
    private void pay() {
        String pay_platform = "";
        if (PAY_STYLE.equals("0")) {
            pay_platform = "11";
        } else if (PAY_STYLE.endsWith("12")) {
            pay_platform = "12";
        } else if (PAY_STYLE.endsWith("22")) {
            pay_platform = "22";
        }
        // Any mode other than 1 or 2 falls through the switch and starts no payment.
        switch (mode) {
            case 1:
                PayFunc.goToPay(MyActivity.this, mhtOrderName, mhtOrderAmt, "12", pay_platform);
                break;

            case 2:
                if (pay_platform.equals("11")) {
                    pay_platform = "21";
                }
                PayFunc.goToPay(MyActivity.this, mhtOrderName, mhtOrderAmt, "13", pay_platform);
                break;
        }
    }

    /**
     * Sends the "sound" action with no extras, so any receiver must read the new state from
     * elsewhere, such as the stored preference.
     */
    public void changeSound() {
        Intent intent = new Intent("sound");
        sendBroadcast(intent);
    }

    /**
     * Unlike changeSound, this carries the current flag under "is_sound".
     */
    public void setSound() {
        Intent intent = new Intent("video_sound");
        intent.putExtra("is_sound", isSound);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtVip:
                showVipDialog();
                break;
            case R.id.txtInvitefriend:
                Intent intent = new Intent();
                intent.setClass(this, InviteFriendActivity.class);
                startActivity(intent);
                break;

            case R.id.relaBack:
                finish();
                break;
            case R.id.imgSound:
                // The flag is flipped and saved before the two broadcasts, so setSound sends the
                // new value and any receiver reading the preference sees it too.
                if (isSound.equals("0")) {
                    imgSound.setImageResource(R.mipmap.btn_yes);
                    isSound = "1";
                } else {
                    imgSound.setImageResource(R.mipmap.btn_no);
                    isSound = "0";
                }
                SharedPreferencesUtils.setStringDate("soound_switch", isSound);
                changeSound();
                setSound();
                break;
            case R.id.txtMyVideo:
                Intent intent1 = new Intent();
                intent1.setClass(this, MyVideoActivity.class);
                startActivity(intent1);
                break;
            case R.id.txtCleanCache:
                // The toast is shown as soon as clearAllCache returns.
                AndroidUtil.clearAllCache(this);
                ToastUtil.showToast(this, "清理完成");
                break;

            case R.id.txtFeedback:
                Intent intent2 = new Intent();
                intent2.setClass(this, FeedBackActivity.class);
                startActivity(intent2);
                break;
            case R.id.txtQuestion:
                Intent intent4 = new Intent();
                intent4.setClass(this, CommonQuestionActivity.class);
                startActivity(intent4);
                break;
            case R.id.txtCloseDesktop:
                showCloseDesktopDialog();
                break;
        }
    }
}
