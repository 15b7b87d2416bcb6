/*
 * Two-button confirmation dialog whose OK action depends on type and on the Context that shows it.
 * Type 0 deletes the file at videoPath and broadcasts UPDATE_DOWNLOAD. Any other type clears the
 * wallpaper when shown from HomeActivity or FunctionSwitchActivity, and logs the user out when
 * shown from MoreSetActivity. In any other context it sets videoPath as the default ringtone. The
 * text views are looked up in onCreate, so setTitle and setContent work only after the dialog has
 * been shown. setType and setVideoPath only store values that are read on click.
 */
package com.sydera.wallpaper.byl_util;

import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.FunctionSwitchActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.MoreSetActivity;

import java.io.File;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Defaults to -1, so without setType the OK button takes the non-delete branch.
     */
    private int type = -1;
    private String videoPath;
    private TextView txtContent, txtTitle;

    public ConfirmDialog(@NonNull Context context) {
        this(context, R.style.recommend_isntall_style);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        // requestWindowFeature must run before any content view is set, which is why it sits in
        // the constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_layout);
        initView();
    }
    private void initView(){
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * This String overload is picked over Dialog.setTitle(CharSequence) for String arguments. It
     * writes to txtTitle, which stays null until initView runs in onCreate.
     */
    public void setTitle(String title){
        txtTitle.setText(title);
    }
    public void setContent(String content){
        txtContent.setText(content);
    }
    public void setVideoPath(String videoPath){
        this.videoPath=videoPath;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                if(type==0){
                    // A null or empty path skips both the delete and the broadcast, but the dialog
                    // still dismisses below.
                    if (!TextUtils.isEmpty(videoPath)){
                        FileUtils.deleteFile(videoPath);
                        sendBroadcastUpdate();
                    }
                }else{
                    // The host activity's class chooses the action. Any context not listed here
                    // falls through to setting the ringtone.
                    if (context instanceof HomeActivity || context instanceof FunctionSwitchActivity) {
                        AndroidUtil.clearWallpaper(context);
                    } else if (context instanceof MoreSetActivity) {
                        // Logout empties the same preference keys that LoginDialog fills after a
                        // successful login. It then posts UPDATE_USER_INFO so subscribers refresh,
                        // and closes the settings screen.
                        SharedPreferencesUtils.setStringDate("user_token", "");
                        SharedPreferencesUtils.setStringDate("user_id", "");
                        SharedPreferencesUtils.setStringDate("user_head", "");
                        SharedPreferencesUtils.setStringDate("user_name", "");
                        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.UPDATE_USER_INFO, ""));
                        ((MoreSetActivity) context).finish();
                    } else {
                        setRing();
                    }
                }
                // Runs after every OK action, including the case where setRing sent the user off
                // to the permission screen.
                dismiss();
                break;
        }
    }
    private void sendBroadcastUpdate() {
        Intent intent=new Intent();
        // Receivers of this action can refresh after the file has been deleted.
        intent.setAction("com.sydera.livewallpaper.UPDATE_DOWNLOAD");
        context.sendBroadcast(intent);
    }
    /**设置铃音*/
    private void setRing(){
        // On API levels below 23 the method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            // WRITE_SETTINGS is granted only from the system settings screen. The user is sent
            // there for this package and has to press OK again after granting.
            boolean settingsCanWrite = Settings.System.canWrite(context);
            if (!settingsCanWrite) {
                ShowToastUtils.showShort(context,"需要开启权限才能设置哦");
                String packageName = context.getPackageName();
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                //有了权限，具体的动作
                if (videoPath.length() > 0) {
                    //设置为铃音
                    File sdfile = new File(videoPath);
                    // The values mark the file as a ringtone only (not a notification, alarm or
                    // music). They are inserted into the media-store table that matches the file
                    // path, and the returned row URI becomes the default ringtone.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
                    Uri newUri = context.getContentResolver().insert(uri, values);
                    // A row the media store did not take leaves the ringtone as it was.
                    if (newUri == null) {
                        ShowToastUtils.showShort(context,"设置失败");
                        return;
                    }
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                }
                ShowToastUtils.showShort(context,"设置成功");
            }
        }
    }
}
