/*
 * Overlay that shows an available app version and drives its download. setData fills in the
 * version name and notes, then adds either one download button or a cancel/download pair depending
 * on the force flag. downloadApk swaps the buttons for a ForceProgress bar and starts
 * HttpDownloadManager. Progress callbacks reach the bar through a Handler and, for non-forced
 * updates, also reach DownloadNotification; success installs the file and closes the activity.
 * setData must run before any button exists, since it also records the activity the callbacks use.
 */
package com.sydera.livewallpaper.model_comment.view_version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_http.down.HttpDownloadManager;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.model_comment.utils_permission.PermissionUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_data.about_version.VersionData;

import java.util.List;

public class VersionDialogView extends FrameLayout {

    //app版本号
    private TextView versionName;
    //app描述
    private TextView versionTag;
    //提交
    private RelativeLayout submit;
    //进度条
    private ForceProgress progress;

    private Context context;

    private View root;

    private Activity act;

    /**
     * Built with the Looper of the thread that constructs the view, so progress sent from the
     * download listener is applied to the bar on that thread; message code 3822 carries the
     * percentage in arg1.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 3822){
                progress.setProgress(msg.arg1);
            }
        }
    };

    public VersionDialogView(Context context) {
        this(context,null);
    }

    public VersionDialogView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VersionDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then added below with an explicit size, so the layout's own
        // root layout attributes do not apply.
        root = LayoutInflater.from(context).inflate(R.layout.dialog_update,null);

        versionName = root.findViewById(R.id.dialog_version_name);
        versionTag = root.findViewById(R.id.dialog_version_content);
        submit = root.findViewById(R.id.dialog_version_submit);
        progress = root.findViewById(R.id.dialog_version_progress);

        LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(context,258)
                ,ScreenUtils.dip2px(context,450));

        layoutParams.gravity = Gravity.CENTER;

        // The frame's own background is translucent black (alpha 104 of 255), dimming whatever
        // lies behind the centered 258x450dp card.
        setBackgroundColor(Color.argb(104,0,0,0));

        addView(root,layoutParams);
    }

    public void setData(VersionData data, Activity act){
        this.act = act;

        this.versionName.setText(String.format(context.getResources().getString(R.string.version_name),data.getVersion()));
        this.versionTag.setText(data.getUpdate_info());

        // Only force == 1 gives the single forced button; every other value, including 0, gets
        // cancel and download buttons.
        if(data.getForce() != 1){
            addSubmit(false,data);
        }else{
            addSubmit(true,data);
        }
    }

    private void addSubmit(boolean force, final VersionData data) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        // Forced mode has one download button and no cancel, and it returns before the
        // tap-to-dismiss listener on root is set, so the card cannot be dismissed by tapping. This
        // button calls downloadApk directly, without the permission check that the non-forced
        // button makes.
        if(force){
            TextView tOne = new TextView(context);
            tOne.setText(context.getResources().getText(R.string.version_submit));
            tOne.setTextColor(context.getResources().getColor(R.color.color_00132a));
            tOne.setBackgroundResource(R.drawable.rectangle_corners_5097f3_5);
            tOne.setPadding(20,5,20,5);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.END_OF,RelativeLayout.TRUE);
            submit.addView(tOne,lp);
            tOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadApk(data);
                }
            });
            return;
        }


        RelativeLayout.LayoutParams lpOne = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tTwo = new TextView(context);
        tTwo.setText(context.getResources().getText(R.string.version_submit_cancel));
        tTwo.setTextColor(context.getResources().getColor(R.color.color_5097f3));
        tTwo.setBackgroundResource(R.drawable.rectangle_corners_null_5);
        tTwo.setPadding(20,5,20,5);
        lpOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        lpOne.addRule(RelativeLayout.END_OF,RelativeLayout.TRUE);
        submit.addView(tTwo,lpOne);

        RelativeLayout.LayoutParams lpTwo = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tOne = new TextView(context);
        tOne.setText(context.getResources().getText(R.string.version_submit));
        tOne.setTextColor(context.getResources().getColor(R.color.color_00132a));
        tOne.setBackgroundResource(R.drawable.rectangle_corners_5097f3_5);
        tOne.setPadding(20,5,20,5);
        lpTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        lpTwo.addRule(RelativeLayout.END_OF,RelativeLayout.TRUE);
        submit.addView(tOne,lpTwo);


        // Cancel only hides this overlay; nothing is downloaded and the activity stays open.
        tTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });

        tOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(act, "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE");
                // A null list counts the same as an empty one, meaning no denied permissions, so
                // the download starts.
                if(deniedPermissions == null ||( deniedPermissions != null && deniedPermissions.size() <= 0)){
                    downloadApk(data);
                }else{
                    // With any permission still denied, a toast is shown and the app's system
                    // settings page is opened with request code 55555 instead of downloading.
                    Toast.makeText(act,"抖音美女视频需要获取您的手机相应权限",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", act.getPackageName(), null));
                    act.startActivityForResult(intent, 55555);
                }
            }
        });

        // A tap on the card outside the buttons also hides the overlay, as cancel does.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
    }

    private void downloadApk(final VersionData data) {
        // The buttons stay hidden while the bar is shown, so no second download can be started
        // from this view unless a failure restores them.
        submit.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        HttpDownloadManager manager = new HttpDownloadManager(act);

        manager.setDownloadListener(new HttpDownloadManager.ProgressDownloadListener() {

            @Override
            public void onProgress(long totalBytes, long currentBytes) {
                // Example: 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25. The int cast
                // truncates, and if totalBytes is 0 the division yields NaN (cast to 0) or
                // Infinity (cast to Integer.MAX_VALUE).
                int num = (int) (((float)currentBytes /(float) totalBytes) * 100);

                // Only force == 0 posts a system notification; forced downloads, and force values
                // other than 0 and 1, update just the in-dialog bar.
                if(data.getForce() == 0){
                    DownloadNotification.notify(context,num+"%",num);
                }

                // The bar is updated through the handler rather than directly, keeping the view
                // change on the handler's thread.
                Message message = new Message();
                message.what = 3822;
                message.arg1 = num;
                handler.sendMessage(message);
            }

            @Override
            public void onSucceed(String path) {
                // The notification is removed before installing. Afterwards the activity is
                // finished, or, with no activity, the whole process exits via System.exit.
                DownloadNotification.cancel(context);
                InstallApk.installApk(context,path);
                progress.setVisibility(GONE);
                if(act == null){
                    System.exit(0);
                    return;
                }
                act.finish();
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the bar hides and the buttons come back, then the activity is
                // finished, or the process exits when act is null. The overlay is hidden and the
                // notification cleared only on the path where act is non-null.
                progress.setVisibility(GONE);
                submit.setVisibility(VISIBLE);
                if(act == null){
                    System.exit(0);
                    return;
                }
                act.finish();
                setVisibility(GONE);
                DownloadNotification.cancel(context);
            }
        });

        // Starts the transfer with the record's download URL, version string and MD5, after the
        // listener above has been attached.
        manager.startDownload(data.getDown_url(),data.getVersion(),data.getMd5());
    }
}
