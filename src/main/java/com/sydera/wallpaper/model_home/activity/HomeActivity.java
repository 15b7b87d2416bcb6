/*
 * Hosts the app's four bottom tabs, putting the chosen fragment in the content container and
 * switching later by hiding and showing fragments that were already added. On start-up it copies a
 * bundled asset to the SD directory, starts a background scan of a video folder on external
 * storage, shows the first tab, asks the server for version data and broadcasts the saved desktop
 * video sound setting. The Local tab is only reached through a runtime storage permission check. A
 * fragment, its tab icon and its label are kept in step by selectTab, and leaving with Back takes
 * two presses close together.
 */
package com.sydera.wallpaper.model_home.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.byl_util.ResourcesUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.byl_util.UpdateProgressDialog;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.view_version.VersionDialogView;
import com.sydera.wallpaper.model_data.about_version.VersionData;
import com.sydera.wallpaper.model_home.fragment.FoundFragment;
import com.sydera.wallpaper.model_home.fragment.HomeFragment;
import com.sydera.wallpaper.model_home.fragment.LocalFragment;
import com.sydera.wallpaper.model_home.fragment.MineFragment;
import com.sydera.wallpaper.model_local.MyVideoList;
import com.sydera.wallpaper.model_local.VideoLoadAsyncTask;

import java.util.HashMap;
import java.util.Map;

//主页
public class HomeActivity extends BaseFullActivity implements View.OnClickListener {


    /**
     * Tab icons that resetImgs sets to the normal image and selectTab sets to the checked image
     * for the chosen tab.
     */
    private ImageView imgHome;
    private ImageView imgFound;
    private ImageView imgLocal;
    private ImageView imgMine;
    /**
     * Tab labels that share the same reset and highlight cycle as the icons, switching between
     * grey and the accent color.
     */
    private TextView txtHome;
    private TextView txtFound;
    private TextView txtLocal;
    private TextView txtMine;

    /**
     * Both permission requests in callPermission use this code, and onRequestPermissionsResult
     * matches on it to decide whether to open the Local tab.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Kept as a field so onDestroy can cancel the scan, which means onDestroy expects initData to
     * have created it.
     */
    private VideoLoadAsyncTask videoLoadAsyncTask;


    /**
     * Each fragment field stays null until its tab is first chosen. Once it is non-null, the
     * fragment has been added to the content container and is reused through hide and show rather
     * than created again.
     */
    private HomeFragment homeFragment;
    private Fragment foundFragment, localFragment, mineFragment;
    private VersionDialogView versionView;
    /**
     * Back-press state: mExitConfirm records that the exit hint is showing, and mLastTime holds
     * the event time of the previous Back press in milliseconds.
     */
    private boolean mExitConfirm = false;
    private long mLastTime = 0l;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);

    }

    @Override
    public void initView() {
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgFound = (ImageView) findViewById(R.id.imgFound);
        imgLocal = (ImageView) findViewById(R.id.imgLocal);
        imgMine = (ImageView) findViewById(R.id.imgMine);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtFound = (TextView) findViewById(R.id.txtFound);
        txtLocal = (TextView) findViewById(R.id.txtLocal);
        txtMine = (TextView) findViewById(R.id.txtMine);
        versionView = (VersionDialogView) findViewById(R.id.versionView);
        // Click listeners go on the tab containers rather than on the icons, and onClick sends
        // each one to its tab by view id.
        findViewById(R.id.tabHome).setOnClickListener(this);
        findViewById(R.id.tabFound).setOnClickListener(this);
        findViewById(R.id.tabLocal).setOnClickListener(this);
        findViewById(R.id.tabMine).setOnClickListener(this);
    }

    @Override
    public void initData() {
        //从assets 拷贝文件
        FileUtils.createSDDir();
        // createSDDir runs first so that the target directory exists before the asset is copied
        // into FileUtils.SDPATH.
        ResourcesUtil.copyApkFromAssets(this, Constants.QISHI_ZHUO_MIAN, FileUtils.SDPATH);
        String videoPath = Environment.getExternalStorageDirectory() + "/DouMei/";
        videoLoadAsyncTask = new VideoLoadAsyncTask(videoPath);
        // execute runs the scan off the main thread, so initData goes on to select the first tab
        // without waiting for it.
        videoLoadAsyncTask.execute();
        // The Home tab is shown at launch without any permission check, unlike the Local tab.
        selectTab(0);
        //获取版本信息
        getVersionInfo();
        Intent intent = new Intent();
        // The broadcast action depends on WallUtil.isAvilible(this). Either action carries the
        // same "video_sound" command and the stored int setting.
        if(WallUtil.isAvilible(this)){
            intent.setAction("com.dordario.plug");
        }else{
            intent.setAction("com.sydera.wallpaper");
        }
        intent.putExtra("action", "video_sound");
        intent.putExtra("is_sound", SharedPreferencesUtils.getIntDate("desktop_video_sound"));
        sendBroadcast(intent);
    }

    /**
     * 动态申请权限
     */
    private void callPermission() {
        // The Local tab opens at once when read permission is already held, and below API 23,
        // where it is granted at install. Otherwise a request is made (storage alone when a
        // rationale is due) and onRequestPermissionsResult decides.
        if (Build.VERSION.SDK_INT >= 23) {
            // Version 23支持动态申请权限
            if (!selfPermissionGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                // 判断是否需要向用户解释为什么需要申请该权限
                if (!shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    // When no rationale is due, the full set is requested. READ_EXTERNAL_STORAGE
                    // comes first because onRequestPermissionsResult reads only index 0.
                    String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "com.android.launcher.permission.INSTALL_SHORTCUT",
                            "android.permission.READ_PHONE_STATE"};
                    requestPermissions(perms, REQUEST_CODE);
                } else {
                    // When a rationale is due, only read access is requested, so index 0 in the
                    // result is again the read permission.
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, REQUEST_CODE);
                }
            } else {
                selectTab(2);
            }
        } else {
            selectTab(2);
        }
    }

    /**
     * 在进行相应操作前，需要对权限进行判，判断相应权限是否被允许
     *
     * @param permissionString 权限的字符串
     * @return true-已授权， false-未授权
     */
    public boolean selfPermissionGranted(String permissionString) {
        // Starts as false and stays false below API 23. callPermission only calls this on API 23
        // and above, so that branch is never reached from there.
        boolean hasPermission = false;
        // For Android < Android M(6.0), 也就是 Android 6.0 以下，是不需要动态申请权限的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = PermissionChecker.checkSelfPermission(this, permissionString);
            hasPermission = (result == PermissionChecker.PERMISSION_GRANTED);
        }
        return hasPermission;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first entry, READ_EXTERNAL_STORAGE, decides the outcome. An empty result
                // array counts as a refusal and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectTab(2);
                } else {
                    ShowToastUtils.showShort(HomeActivity.this, "请打开手机存储权限");
                }
                break;
            default:
                // Results for any other request code go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Home, Found and Mine switch straight away. Local goes through callPermission, so tab 2
        // appears right away or only once onRequestPermissionsResult sees the read permission
        // granted.
        switch (view.getId()) {
            case R.id.tabFound:
                selectTab(1);
                break;
            case R.id.tabHome:
                selectTab(0);
                break;
            case R.id.tabLocal:
                callPermission();
                break;
            case R.id.tabMine:
                selectTab(3);
                break;
        }
    }

    /**
     * Builds one transaction that hides every fragment already added and then adds or shows the
     * chosen one. For example, going from Found (1) to Home (0) hides foundFragment and shows
     * homeFragment, or adds it if it is still null. An index outside 0 to 3 hides every fragment
     * and leaves the tab styles as they were, because resetImgs runs only inside the cases.
     */
    private void selectTab(int selectNo) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fTransaction = fm.beginTransaction();
        // Hiding first, in the same transaction, keeps at most one fragment visible once the
        // commit is applied.
        hideFragments(fTransaction);
        switch (selectNo) {
            case 0:
                resetImgs();
                imgHome.setImageResource(R.mipmap.ic_tab_home_checked);
                txtHome.setTextColor(getResources().getColor(R.color.color_fe2c55));

                // On first selection the fragment is added to R.id.content, and after that it is
                // only shown. Adding it again would put a second copy into the container.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fTransaction.add(R.id.content, homeFragment);
                } else {
                    fTransaction.show(homeFragment);
                }

                break;
            case 1:
                resetImgs();
                imgFound.setImageResource(R.mipmap.ic_tab_found_checked);
                txtFound.setTextColor(getResources().getColor(R.color.color_fe2c55));
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    fTransaction.add(R.id.content, foundFragment);
                } else {
                    fTransaction.show(foundFragment);
                }

                break;
            case 2:
                resetImgs();
                imgLocal.setImageResource(R.mipmap.ic_tab_local_checked);
                txtLocal.setTextColor(getResources().getColor(R.color.color_fe2c55));
                if (localFragment == null) {
                    // Unlike the other tabs, the Local fragment is built through its newInstance
                    // factory with argument 0.
                    localFragment = LocalFragment.newInstance(0);
                    fTransaction.add(R.id.content, localFragment);
                } else {
                    fTransaction.show(localFragment);
                }
                break;
            case 3:
                resetImgs();
                imgMine.setImageResource(R.mipmap.ic_tab_mine_checked);
                txtMine.setTextColor(getResources().getColor(R.color.color_fe2c55));
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    fTransaction.add(R.id.content, mineFragment);
                } else {
                    fTransaction.show(mineFragment);
                }
                break;
        }
        // The hides and the add or show are committed together as one change.
        fTransaction.commit();
    }

    /**
     * 隐藏fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Null checks skip any tab never opened, since a fragment that was never added cannot be
        // hidden.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (foundFragment != null) {
            fragmentTransaction.hide(foundFragment);
        }
        if (localFragment != null) {
            fragmentTransaction.hide(localFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    /**
     * 重置所有图片资源
     */
    private void resetImgs() {
        // Sets every tab back to its normal icon and grey label before selectTab highlights the
        // chosen one.
        imgHome.setImageResource(R.mipmap.ic_tab_home_normal);
        imgFound.setImageResource(R.mipmap.ic_tab_found_normal);
        imgLocal.setImageResource(R.mipmap.ic_tab_local_normal);
        imgMine.setImageResource(R.mipmap.ic_tab_mine_normal);
        txtHome.setTextColor(getResources().getColor(R.color.color_999999));
        txtFound.setTextColor(getResources().getColor(R.color.color_999999));
        txtLocal.setTextColor(getResources().getColor(R.color.color_999999));
        txtMine.setTextColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * 获取版本信息
     */
    private void getVersionInfo() {

        // The request is signed with the current timestamp. The sign is the MD5 of the timestamp
        // string joined to a fixed key, and the timestamp is sent too, so both values are needed
        // to check the sign.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> parames = new HashMap<>();
        String md5Content = MD5Util.md5(time + "YOUR_SIGN_KEY");
        parames.put("sign", md5Content);
        parames.put("time", time);

        // A single POST-style request to the version URL, with the parameters and context set
        // through the builder.
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(Constants.URL_UPDATE_VERSION)
                .setParames(parames)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this)
                .build();

        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(final String result) {
                LogUtils.i("result_succees", result);
                // Parses the response JSON into VersionData. A null result is only logged and
                // shows nothing.
                VersionData data = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<VersionData>() {
                }.getType());
                if (data != null) {
                    Log.e("shadow", "data is not null");
                    // Only a strictly newer server version opens the dialog. For example, a server
                    // version_code of 12 against an installed 11 shows it, while 11 or lower shows
                    // nothing.
                    if (data.version_code > AndroidUtil.getVersionCode(HomeActivity.this, getPackageName())) {
                        UpdateProgressDialog updateProgressDialog = new UpdateProgressDialog(HomeActivity.this, R.style.recommend_isntall_style);
                        updateProgressDialog.getWindow().setGravity(Gravity.CENTER);
                        // setCancelable(false) stops Back or an outside touch from dismissing the
                        // update dialog.
                        updateProgressDialog.setCancelable(false);
                        updateProgressDialog.show();
                        // The dialog gets the version data after show().
                        updateProgressDialog.setData(data);
                    }
                } else {
                    Log.e("shadow", "data is null");
                }
            }

            @Override
            public void onFailed(String value) {

            }

            @Override
            public void onError() {

            }
        });

        // The listener is attached before addData() is called, so the response callbacks are in
        // place when the request is made.
        httpManager.addData();

    }

    //版本的更新
    private void aboutVersion(VersionData data) {
        //版本不一致
        if (data.version_code != AndroidUtil.getVersionCode(this, getPackageName())) {
            versionView.setVisibility(View.VISIBLE);
            switch (data.force) {
                case 1:
                    //强制更新版本
                    versionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    break;
                default:
                    //不强制更新版本
                    versionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            versionView.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
            versionView.setData(data, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MyVideoList.list is static and outlives this activity, so it is cleared here before the
        // scan task is cancelled.
        MyVideoList.list.clear();
        ShowToastUtils.cancelToast();
        // cancel(true) allows the running scan thread to be interrupted, not only have its result
        // skipped.
        videoLoadAsyncTask.cancel(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so that share flows started from the
        // fragments can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                // For the Home key, the process is ended with System.exit(0) only when
                // WallUtil.isAvilible(this) is true. Otherwise the key falls through to the
                // superclass.
                if (WallUtil.isAvilible(this)) {
                    System.exit(0);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Worked example: a press at 5000 ms after a last press at 0 is more than 2000 ms
                // apart, so the flag is cleared, the hint is shown and the key is consumed. A
                // second press at 6200 ms is 1200 ms apart, so the flag stays true and the key
                // goes to the superclass. A press at 8500 ms would be 2300 ms after that and would
                // show the hint again.
                long time = event.getEventTime();
                if (time - mLastTime > 2000) {
                    mExitConfirm = false;
                }
                mLastTime = time;

                if (!mExitConfirm) {
                    ShowToastUtils.showShort(this, "再按一下返回键可退出程序");
                    mExitConfirm = true;
                    // Returning true consumes the first Back press so the activity is not closed.
                    return true;
                }
                break;
            default:

                break;
        }
        // A confirmed Back, the Home key and all other keys reach the default handling here.
        return super.onKeyDown(keyCode, event);
    }

}
