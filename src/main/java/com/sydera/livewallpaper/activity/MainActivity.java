/*
 * Hosts the home screen: a search entry, a user entry, a sound toggle and a tab pager whose tabs
 * come from a column list fetched from the server. setContentView, initView and initData override
 * the base activity, and initView must run before initData because initData sets the imgSound icon
 * and registers a receiver that redraws it. initData handles the phone-state permission, then
 * sends the login, column and update requests. Each reply is decoded with Encrypt.decode before
 * JSON parsing and is acted on only when "error" equals "0". The update path can download an APK
 * and opens the system installer only after checking that its package name and signatures match
 * the running app.
 */
package com.sydera.livewallpaper.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.ColumnBean;
import com.sydera.livewallpaper.fragment.TabFragment;
import com.sydera.livewallpaper.http.PayListener;
import com.sydera.livewallpaper.hybrid.VqsManager;
import com.sydera.livewallpaper.utils.AndroidUtil;
import com.sydera.livewallpaper.utils.Bimp;
import com.sydera.livewallpaper.utils.DeviceUtils;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.FileUtils;
import com.sydera.livewallpaper.utils.HttpUtil;
import com.sydera.livewallpaper.utils.OtherUtils;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;
import com.sydera.livewallpaper.view.PagerSlidingTabStrip;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页页面展示
 * 搜索，更新，获取tab条，登陆
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab columns from the server. getColumn replaces this list on success, and the adapter reads
     * it on every call, so it is what the pager shows. It starts empty, so the pager has zero
     * pages until then.
     */
    private List<ColumnBean> columnBeens = new ArrayList<ColumnBean>();
    /**
     * Sent as parameter "a" of the column request; nothing here changes it from 1.
     */
    private int page = 1;
    private TabsPagerAdapter tabsPagerAdapter;
    private VqsManager vqsManager;
    private PayListener payListener;
    private PagerSlidingTabStrip tabNames;
    private ViewPager viewPager;
    private TextView txtSearch;
    private ImageView imgUser;
    private BroadcastReceiver mReceiver;
    private ArrayList<String> list;
    private ImageView imgSound;
    /**
     * Last value written to "soound_switch" by setSoundSwitch: "1" for on, "0" for off. It is null
     * until the first toggle, which is why sendSound runs after setSoundSwitch.
     */
    private String isSound;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {

        // The manager is set up before anything else because the lifecycle overrides below call it
        // without a null check.
        vqsManager = VqsManager.getInstance();
        vqsManager.init(this, payListener);

        txtSearch = (TextView) ViewUtils.find(this, R.id.txtSearch);
        imgUser = (ImageView) ViewUtils.find(this, R.id.imgUser);
        imgSound = (ImageView) ViewUtils.find(this, R.id.imgSound);
        tabNames = (PagerSlidingTabStrip) ViewUtils.find(this, R.id.tabNames);
        viewPager = (ViewPager) ViewUtils.find(this, R.id.viewPager);
        tabNames.setTextColor(getResources().getColor(R.color.color_333333));
        tabNames.setSelectedTextColor(getResources().getColor(R.color.color_fb9423));
        tabNames.setDividerColor(getResources().getColor(R.color.white));
        tabNames.setShouldExpand(true);
        tabNames.setApplyOtherView(true);
        tabNames.setTextSize(getResources().getDimensionPixelSize(R.dimen.default_size));
        imgUser.setOnClickListener(this);
        txtSearch.setOnClickListener(this);
        imgSound.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // An empty stored value means the switch was never set, so it is stored as "0" and sound
        // starts off. Example: a fresh install reads "", writes "0", and the next check shows
        // audio_no.
        if (SharedPreferencesUtils.getStringDate("soound_switch").length() == 0) {
            SharedPreferencesUtils.setStringDate("soound_switch", "0");
        }
        if (SharedPreferencesUtils.getStringDate("soound_switch").equals("1")) {
            imgSound.setImageResource(R.mipmap.audio_yes);
        } else {
            imgSound.setImageResource(R.mipmap.audio_no);
        }
        // Registering here, after initView has bound imgSound, lets the receiver update that icon.
        registerReceiver();
        // After Constants.VIDEO_DIR is scanned, each entry of Bimp.tempVideoInfo is logged by file
        // name under the tag "name".
        FileUtils.getVideoFile(new File(Constants.VIDEO_DIR));
        for (int i = 0; i < Bimp.tempVideoInfo.size(); i++) {
            Log.i("name", Bimp.tempVideoInfo.get(i).getFileName());
        }

        // On API 23 and above the runtime request is started. The check below calls fetchUserId
        // only if READ_PHONE_STATE is already granted at this point, because requestPermissions
        // answers later through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23)
            callPermission();

        if (selfPermissionGranted("android.permission.READ_PHONE_STATE")) {
            fetchUserId();
        }

        // Below API 23 permissions are granted at install time, so the login request is sent
        // without a check.
        if (Build.VERSION.SDK_INT < 23) {
            fetchUserId();
        }

        // Both requests answer through callbacks, so initData returns before any tabs or update
        // dialog appear.
        getColumn();
        updata();
    }


    /**
     * Requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE together, but only when phone state is
     * not yet granted. A missing storage permission on its own never triggers a request.
     */
    private void callPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!selfPermissionGranted("android.permission.READ_PHONE_STATE")) {
                // 进行权限请求
                // Asked unless a rationale is due (the user refused once): the first launch asks,
                // and a request after "don't ask again" is refused at once, which leads to the
                // settings dialog in onRequestPermissionsResult.
                if (!shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                    // Phone state comes first, so grantResults[0] in the callback refers to it.
                    String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, REQUEST_CODE);
                } else {
                    // 提示用户去设置页开启权限
                    showDialog();
                }
            }
        }
    }

    /**
     * Picks the branch in selfPermissionGranted. It is an int field that stays 0 unless assigned,
     * and at 0 the support-library PermissionChecker path is taken.
     */
    private int targetSdkVersion;

    /**
     * 检查当前手机的版本，从而再检查当前手机的权限状况
     *
     * @param permission 需要请求的权限
     * @return 该权限的请求状况
     */
    public boolean selfPermissionGranted(String permission) {
        // Starts true so that devices below M, where the block is skipped, report the permission
        // as granted.
        boolean result = true;
        // For Android < Android M, self permissions are always granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                //targetSdk为6.0以上，用原生方法进行判断
                result = VqsApplication.context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                //否则用兼容包进行判断
                result = PermissionChecker.checkSelfPermission(VqsApplication.context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * 在申请权限的回调函数中，对于是否获取权限进行判断
     *
     * @param requestCode  在请求权限之时的标识
     * @param permissions  之前请求的用于判断权限的参数
     * @param grantResults 返回的数据，通过该数据的的子项来判断是否申请权限成功
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result, READ_PHONE_STATE, is checked, so a refused storage
                // permission alone does not open the dialog.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showDialog();
                }
                break;
            default:
                // Other request codes are passed on to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 弹框提示用户到应用信息页开启权限，或退出
     */
    private void showDialog() {
        // Offers two exits: "设置" opens this app's details page in system settings, and "退出" closes
        // the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("权限申请")
                .setMessage("请在应用信息-权限管理中开启存储,读取手机权限!")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWriteSettings();
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private void requestWriteSettings() {
        // Opens the system app-details screen for the fixed package name so the user can grant
        // permissions there. The result is requested with code 1, the same value as REQUEST_CODE.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        packgeName = "com.sydera.livewallpaper";
        intent.setData(Uri.parse("package:" + packgeName));
        Log.i("package:", packgeName);
        startActivityForResult(intent, 1);
    }


    /**
     * Serves as the permission request code. As a final field with a constant initializer, it is a
     * compile-time constant and can be used as a switch case label.
     */
    private final int REQUEST_CODE = 1;
    private String packgeName;


    /**
     * Pager adapter over columnBeens: one page per column, titled with the column name and built
     * by TabFragment.newInstance from the position and column id. The state-saving base class may
     * destroy off-screen fragments and later recreate them through getItem.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return columnBeens.get(position).getName();

        }

        @Override
        public Fragment getItem(int position) {
            return TabFragment.newInstance(position, columnBeens.get(position).getId());
        }

        @Override
        public int getCount() {
            // Reads the field each time, so the count follows whichever list getColumn last
            // assigned.
            return columnBeens.size();
        }

    }

    @Override
    public void onClick(View v) {
        // One intent is built up front and given a target only for the two navigation ids; the
        // sound id starts no activity.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.txtSearch:
                i.setClass(this, SearchActivity.class);
                startActivity(i);
                break;
            case R.id.imgUser:
                i.setClass(this, MyActivity.class);
                startActivity(i);
                break;
            case R.id.imgSound:
                // The preference and isSound are updated first so the broadcast carries the new
                // value.
                setSoundSwitch();
                sendSound();
                break;
        }

    }

    /**
     * Flips the stored switch: "1" becomes "0", and any other value becomes "1". Example: stored
     * "0" gives icon audio_yes, isSound "1", and stored "1".
     */
    private void setSoundSwitch() {
        if (SharedPreferencesUtils.getStringDate("soound_switch").equals("1")) {
            imgSound.setImageResource(R.mipmap.audio_no);
            isSound = "0";
        } else {
            imgSound.setImageResource(R.mipmap.audio_yes);
            isSound = "1";
        }
        SharedPreferencesUtils.setStringDate("soound_switch", isSound);
    }

    public void sendSound() {
        // Uses action "video_sound" with extra "is_sound". The receiver in this activity listens
        // only for "sound", so it does not get this broadcast.
        Intent mIntent = new Intent("video_sound");
        mIntent.putExtra("is_sound", isSound);
        sendBroadcast(mIntent);
    }

    /**
     * 获取id
     */
    private void fetchUserId() {
        AndroidUtil.getDeviceId(this);
        Map<String, Object> map = new HashMap<>();
        // Device info is sent as parameter "a" of a POST to the login URL.
        map.put("a", DeviceUtils.getDeviceInfo(this));
        Log.i("deviceId", DeviceUtils.getDeviceInfo(this));
        HttpUtil.Post(Constants.URL_LOGIN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply is decoded before parsing. On "error" equal to "0", data.user_id is
                // stored under the preference key "user_id".
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(s));
                String code = jsonObject.getString("error");
                Log.i("result", s);
                if (code.equals("0")) {
                    JSONObject user = jsonObject.getJSONObject("data");
                    SharedPreferencesUtils.setStringDate("user_id",user.getString("user_id"));
                } else if (jsonObject.getString("msg").equals("10086")) {
                    ToastUtil.showToast(MainActivity.this, "没有搜索到相关视频");
                }
            }

            // Errors, cancellations and completion are ignored, so a failed login leaves "user_id"
            // as it was.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 获取分类tab
     */
    private void getColumn() {
        Map<String, Object> map = new HashMap<>();
        map.put("a", page);
        HttpUtil.Get(Constants.URL_GET_COLUMN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(s));
                String code = jsonObject.getString("error");
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                Log.i("result", s);
                if (code.equals("0")) {
                    // The order matters. The list is replaced before the new adapter is built and
                    // set, because the adapter reads columnBeens for its count and titles. The
                    // strip gets the pager only after the pager holds that adapter, and then the
                    // first tab is selected.
                    columnBeens = JSON.parseArray(data.getString("cate"), ColumnBean.class);
                    tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(tabsPagerAdapter);
                    tabsPagerAdapter.notifyDataSetChanged();
                    tabNames.setViewPager(viewPager);
                    tabNames.setSelectedPosition(0);
                } else if (jsonObject.getString("msg").equals("10086")) {
                    ToastUtil.showToast(MainActivity.this, "没有搜索到相关视频");
                }
            }

            // Errors are dropped, so a failed column request leaves the pager without an adapter
            // and no tabs shown.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 版本更新
     */
    private void updata() {
        Map<String, Object> map = new HashMap<>();
        // Sends the package name as "a". The reply data carries version_code, force, update_info
        // and down_url.
        map.put("a", "com.sydera.livewallpaper");
        HttpUtil.Post(Constants.URL_UPDATE, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(s));
                String code = jsonObject.getString("error");
                Log.i("jsonObject", jsonObject.toString());
                if (code.equals("0")) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    int version_code = data.getIntValue("version_code");
                    // Example: installed version 5 and server version 6 show a dialog. force 0
                    // gives the dismissable dialog, and any other value gives the forced one. An
                    // equal or lower server version shows nothing.
                    if (AndroidUtil.getVersionCode() < version_code) {
                        if (data.getIntValue("force") == 0) {
                            showVersionDialog(data.getString("update_info"), data.getString("down_url"));
                        } else {
                            showMustUpdateDialog(data.getString("update_info"), data.getString("down_url"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * 注册广播
     */
    public void registerReceiver() {
        // Listens for action "sound" and redraws imgSound from the stored switch, so a sender of
        // that action can have the icon refreshed after changing "soound_switch".
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("sound");
        // The null check stops a second call from registering another receiver.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("sound")) {
                        if (SharedPreferencesUtils.getStringDate("soound_switch").equals("1")) {
                            imgSound.setImageResource(R.mipmap.audio_yes);
                        } else {
                            imgSound.setImageResource(R.mipmap.audio_no);
                        }
                    }
                }
            };
            registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * 不强制更新
     *
     * @param info    更新说明
     * @param downurl 下载路径
     */
    private void showVersionDialog(String info, final String downurl) {
        // Two-button dialog: "暂不更新" only dismisses it, while "立即更新" installs or downloads and then
        // closes the activity.
        final com.sydera.livewallpaper.view.AlertDialog versionDialog =
                new com.sydera.livewallpaper.view.AlertDialog(this, R.style.recommend_isntall_style);
        versionDialog.setMode(com.sydera.livewallpaper.view.AlertDialog.MODE_TWO_BUTTON);
        versionDialog.show();
        versionDialog.setTextShow();
        versionDialog.setTitle("版本更新");
        versionDialog.lineTitle.setVisibility(View.VISIBLE);
        versionDialog.setMessage(info);
        versionDialog.setAlertDialogListener("暂不更新", "立即更新",
                new com.sydera.livewallpaper.view.AlertDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                versionDialog.dismiss();
                // An APK already saved at this path is offered to the installer first. A fresh
                // download to the same path is then started anyway, and on success installApp runs
                // again with the downloaded file. finish() is called without waiting for the
                // download.
                File file = new File(Constants.FILE_SAVE_PATH + "app-release.apk");
                if (file.exists()) {
                    installApp(file);
                }
                downApp(downurl);
                finish();
            }

            @Override
            public void OnCancelClickListener() {
                versionDialog.dismiss();
            }


        });
    }

    /**
     * 强制更新
     *
     * @param info    更新说明
     * @param downurl 下载路径
     */
    private void showMustUpdateDialog(String info, final String downurl) {
        // Forced variant: it cannot be cancelled, the key listener consumes the search key, and
        // the cancel handler does nothing, so only "立即更新" leaves the dialog.
        final com.sydera.livewallpaper.view.AlertDialog mustUpdateDialog =
                new com.sydera.livewallpaper.view.AlertDialog(this, R.style.recommend_isntall_style);
        mustUpdateDialog.setMode(com.sydera.livewallpaper.view.AlertDialog.MODE_ONE_BUTTON);
        mustUpdateDialog.setCancelable(false);
        mustUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; every other key returns false and is
                // handled normally.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;// 捕获KEYCODE_SEARCH事件
                }
                return false;
            }
        });
        mustUpdateDialog.show();
        mustUpdateDialog.setTextShow();
        mustUpdateDialog.setTitle("版本更新");
        mustUpdateDialog.lineTitle.setVisibility(View.VISIBLE);
        mustUpdateDialog.setMessage(info);
        mustUpdateDialog.setAlertDialogListener("暂不更新", "立即更新",
                new com.sydera.livewallpaper.view.AlertDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                mustUpdateDialog.dismiss();
                File file = new File(Constants.FILE_SAVE_PATH + "app-release.apk");
                if (file.exists()) {
                    installApp(file);
                }
                downApp(downurl);
                finish();
            }

            @Override
            public void OnCancelClickListener() {
            }

        });
    }

    /**
     * 下载app
     *
     * @param downurl 下载路径
     */
    private void downApp(String downurl) {
        // Does nothing for an empty URL. Only a successful download acts, by passing the saved
        // file to installApp; the other callbacks are ignored.
        if (!OtherUtils.isEmpty(downurl)) {
            HttpUtil.DownLoadFile(downurl, Constants.FILE_SAVE_PATH + "app-release.apk",
                    new Callback.CommonCallback<File>() {
                        @Override
                        public void onCancelled(CancelledException cancelledException) {
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onSuccess(File file1) {
                            installApp(file1);
                        }
                    });
        }
    }

    /**
     * 安装app
     *
     * @param file 安装包
     */
    private void installApp(File file) {
        // The installer is opened only for an archive whose package name and signatures equal this
        // app's; otherwise the path is logged and nothing is installed.
        if (!isSignedAsThisApp(file)) {
            Log.i("installApp", "package signature mismatch: " + file.getAbsolutePath());
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file URI, a new-task flag and the APK MIME type are given to ACTION_VIEW so the
        // system package installer handles the file.
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     *
     * @param file 安装包
     * @return 是否一致
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Reads signatures from the APK file and from the installed package of this app.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing archive info, or an empty signature list on either side, counts as a
            // mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Arrays.equals compares the signatures one by one in order, so both lists must match
            // in length and order. An unknown package name also yields false.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 删除原有版本
     *
     * @param packageName 要卸载的包名
     */
    private void uninstallApp(String packageName) {
        // Opens the system uninstall screen for the given package in a new task.
        Intent uninstall = new Intent();
        uninstall.setAction(Intent.ACTION_DELETE);
        uninstall.setData(Uri.parse("package:" + packageName));
        uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(uninstall);
    }


    @Override
    protected void onResume() {
        // Each lifecycle callback is passed to vqsManager before the base class handles it.
        vqsManager.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        vqsManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        vqsManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        vqsManager.onDestroy();
        super.onDestroy();
    }

    /**
     * Double-back-to-exit state: mExitConfirm records that the hint was shown, and mLastTime holds
     * the event time of the last back press in milliseconds.
     */
    private boolean mExitConfirm = false;
    private long mLastTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long time = event.getEventTime();
                // Example: a press at 10000 ms after one at 5000 resets the flag, shows the toast
                // and returns true. A second press at 11200 is within 2000 ms, so the flag stays
                // set and control falls through to default, where the base class handles back.
                if (time - mLastTime > 2000) {
                    mExitConfirm = false;
                }
                mLastTime = time;
                if (!mExitConfirm) {
                    Toast.makeText(this, "再按一下返回键可退出程序", Toast.LENGTH_SHORT).show();
                    mExitConfirm = true;
                    return result;
                }
                // 两秒内再次按下返回键时交给系统处理
            default: {
                // Other keys, and a confirmed second back press, return whatever the base activity
                // returns.
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

}
