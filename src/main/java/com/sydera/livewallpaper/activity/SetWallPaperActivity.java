/*
 * Shows a swipeable card pager of wallpaper videos handed over in the launching intent, downloads
 * the chosen video and its thumbnail to external storage, and then opens the system live-wallpaper
 * preview for LiveWallpaperService. A download starts in onClick, which calls doDownload. That
 * starts downloadTask, which splits the file across several FileDownloadThread workers and polls
 * them, posting progress messages to mHandler on the main thread. On the last message, mHandler
 * records the file, reports the download and fetches the thumbnail. The fields list and index are
 * shared by all of these. initData uses views that initView looks up, so initView must run first.
 * Sharing through the Umeng SDK, a payment dialog and a storage-permission request complete the
 * screen.
 */
package com.sydera.livewallpaper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.vc.play.mylibrary.JCMediaManager;
import com.vc.play.mylibrary.JCVideoPlayer;
import com.vc.play.mylibrary.JCVideoPlayerManager;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.ShareInfo;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.entity.VideoInfo;
import com.sydera.livewallpaper.entity.VideoListBean;
import com.sydera.livewallpaper.pay.PayFunc;
import com.sydera.livewallpaper.service.LiveWallpaperService;
import com.sydera.livewallpaper.thread.FileDownloadThread;
import com.sydera.livewallpaper.utils.AndroidUtil;
import com.sydera.livewallpaper.utils.Bimp;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.HttpUtil;
import com.sydera.livewallpaper.utils.NetWorkUtils;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;
import com.sydera.livewallpaper.viewpagercard.CardPagerAdapter;
import com.sydera.livewallpaper.viewpagercard.ShadowTransformer;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类介绍：视频详情界面
 */
public class SetWallPaperActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag used by the download and file-name checks.
	 */
	private static final String TAG = "SetWallPaperActivity";
	/**
	 * 视频地址数据
	 */
	public final static int ACTION_VIDEO_DATA = 112;
	private TextView txtSetWallpaper;
	private RelativeLayout relaBack;
	private RelativeLayout relaDownLoad;
	private TextView btnDownLoad;
	private ShadowTransformer mCardShadowTransformer;
	private CardPagerAdapter mCardAdapter;
	private ProgressBar progressBar;
	private ViewPager mViewPager;
	/**
	 * Cancelled in onDestroy when it is not null.
	 */
	private DownLoad downLoad;
	/**
	 * Created and registered in registerReceiver, called from initData. onDestroy unregisters it,
	 * so initData must have run before the activity is destroyed.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * selfPermissionGranted compares this with M. Nothing in this class assigns it, so it keeps
	 * its default 0 and that method takes the PermissionChecker branch.
	 */
	private int targetSdkVersion;
	/**
	 * Set in requestWriteSettings just before building the settings URI.
	 */
	private String packgeName;

	/**
	 * 分享内容
	 */
	private ShareInfo shareInfo = new ShareInfo();
	/**
	 * Opens the share dialog from showShareDialog.
	 */
	private ImageView imgShare;
	/**
	 * Holds the latest share dialog so that mUmShareListener can dismiss it from its callbacks; it
	 * stays null until showShareDialog has run once.
	 */
	private Dialog dialog;
	private TextView txtDownLoad;

	/**
	 * 标题
	 */
	public TextView txtTitle;
	/**
	 * Cards shown by the pager, replaced in initData by the list from the "videos" extra; every
	 * download, file-name and statistics step indexes into it.
	 */
	private List<VideoBean> list = new ArrayList<VideoBean>();
	/**
	 * Position into list. It starts from the "index" extra and is overwritten from the
	 * "current_position" preference on each set-wallpaper or download click. The download threads
	 * and handler read it later, so it names whichever card was current at the last click.
	 */
	private int index = 0;
	/**
	 * 进度值 最大值
	 */
	private static final int PROGRESS_MAX = 1000;
	/**
	 * 更新进度
	 */
	private static final int UPDATE = PROGRESS_MAX + 1;

	/**
	 * Total byte count written by DownLoad.doInBackground and used as the divisor for the
	 * percentage in onProgressUpdate.
	 */
	long contentLength;

	/**
	 * 友盟 类
	 */
	private UMShareListener mUmShareListener = new UMShareListener() {
		// Nothing is done when sharing begins.
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// On success the dialog is closed first, then shareSuccess reports the share to the
			// server, which shows its own toast.
			dialog.dismiss();
			shareSuccess();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// On error the share dialog stays open so the user can pick another target.
			Toast.makeText(SetWallPaperActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancelling closes the dialog without contacting the server.
			dialog.dismiss();
			Toast.makeText(SetWallPaperActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_set_wall_paper);
	}

	@Override
	public void initView() {

		// Views are looked up once here and kept in fields, because initData, the dialogs and the
		// download callbacks all use them later.
		txtTitle = (TextView) ViewUtils.find(this, R.id.txtTitle);
		relaBack = (RelativeLayout) ViewUtils.find(this, R.id.relaBack);
		relaDownLoad = (RelativeLayout) ViewUtils.find(this, R.id.relaDownLoad);
		btnDownLoad = (TextView) ViewUtils.find(this, R.id.btnDownLoad);
		progressBar = (ProgressBar) ViewUtils.find(this, R.id.progress);
		txtSetWallpaper = (TextView) ViewUtils.find(this, R.id.txtSetWallpaper);
		mViewPager = (ViewPager) ViewUtils.find(this, R.id.viewPager);
		txtDownLoad = (TextView) ViewUtils.find(this, R.id.txtDownLoad);
		imgShare = (ImageView) ViewUtils.find(this, R.id.imgShare);

		// This activity handles every clickable view in onClick, switched on the view id.
		relaBack.setOnClickListener(this);

		txtSetWallpaper.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		relaDownLoad.setOnClickListener(this);

		// Asking for permissions last means all views exist if the rationale dialog is shown.
		this.callPermission();
	}

	@Override
	public void initData() {
		// The intent must carry a VideoListBean under "videos"; its position data becomes the card
		// list.
		VideoListBean videos = (VideoListBean) this.getIntent()
				.getSerializableExtra("videos");
		list = videos.getPosition_datas();
		// With no "index" extra the first card is opened.
		index = this.getIntent().getIntExtra("index", 0);
		mCardAdapter = new CardPagerAdapter(this);
		mCardAdapter.setData(list);
		mCardShadowTransformer = new ShadowTransformer(mViewPager,
				mCardAdapter);

		mViewPager.setAdapter(mCardAdapter);
		// Keeps up to three pages on each side of the current one alive, so nearby cards are not
		// rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(3);
		// The adapter is attached first so that the requested position exists when it is selected.
		mViewPager.setCurrentItem(index);
		// index must be within list, or the title lookup throws.
		txtTitle.setText(list.get(index).getName());

		// The share text arrives asynchronously; until then shareInfo holds the default values of
		// a fresh ShareInfo.
		this.getShareInfo();

		// Registered here so that the unregister in onDestroy has a receiver to remove.
		this.registerReceiver();
	}

	/**
	 *  0 下载 1 设置壁纸
	 */
	public void setButtonType(int type){
		// Type 0 shows the download area with its progress bar and resets the label; any other
		// value hides it and shows the set-wallpaper button instead.
		if(type == 0){
			relaDownLoad.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			txtDownLoad.setText("下载视频");
			txtSetWallpaper.setVisibility(View.GONE);
		}else {
			relaDownLoad.setVisibility(View.GONE);
			txtSetWallpaper.setVisibility(View.VISIBLE);
		}
	}

	private void callPermission() {
		// Permissions are checked only on API 23 and up. Unless a rationale is due (the user
		// refused once), storage and phone-state access are requested with code 1; a refusal
		// leads to the settings prompt. With a rationale due, the settings prompt is shown.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // 检测到还没有关于存储器申请权限
				if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
					requestPermissions(permissions, 1);
				} else {
					showDialog();
				}
			}
		}
	}

	/**
	 * Returns true on API levels below M. From M upward the check path depends on
	 * targetSdkVersion.
	 */
	public boolean selfPermissionGranted(String permission) {
		// For Android < Android M, self permissions are always granted.
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Context#checkSelfPermission exists only from API 23, which the enclosing check
			// guarantees.
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, we can
				// use Context#checkSelfPermission
				result = VqsApplication.context.checkSelfPermission(permission)
						== PackageManager.PERMISSION_GRANTED;
			} else {
				// targetSdkVersion < Android M, we have to use PermissionChecker
				result = PermissionChecker.checkSelfPermission(VqsApplication.context, permission)
						== PermissionChecker.PERMISSION_GRANTED;
			}
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Code 1 matches the requestPermissions call in callPermission.
		switch (requestCode) {
			case 1:
				// Only the first entry, write storage, is checked.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showDialog();

				}
				break;
			default:
				// Other request codes go to the base class unchanged.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void showDialog(){
		// "设置" opens this app's details page in system settings, and "退出" closes the activity, so
		// the screen cannot be used without the user choosing one.
		new AlertDialog.Builder(this).setTitle("权限申请").setMessage("请在应用信息-权限管理中开启存储,读取手机权限!")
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
		// Builds a "package:" URI with this app's name so the settings screen opens on this app.
		// The result comes back through onActivityResult with request code 1.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		packgeName = getPackageName();
		intent.setData(Uri.parse("package:" + packgeName));
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txtSetWallpaper:
				// The card is taken from the stored "current_position" preference, not from the
				// pager.
				index =  SharedPreferencesUtils.getIntDate("current_position");

				// When AndroidUtil reports running service processes, each is killed and the
				// wallpaper cleared, and "is_has_wall" records 1. Otherwise it records 0.
				if(AndroidUtil.getServicePid(this).size() > 0){
					// This local list shadows the field only inside this block; the file-name line
					// below uses the field again.
					List<Integer> list = AndroidUtil.getServicePid(this);
					int i = 0;
					while(i < list.size()){
						AndroidUtil.killProcess(list.get(i)); //杀死后台服务
						i++;
					}

					AndroidUtil.clearWallpaper(this);
					SharedPreferencesUtils.setIntDate("is_has_wall", 1);
				} else {
					SharedPreferencesUtils.setIntDate("is_has_wall", 0);
				}

				//重新设定文件名读取地址
				SharedPreferencesUtils.setStringDate("file_name", Constants.VIDEO_DIR + list.get(index).getName() + ".mm");
				//发送广播
				this.setFileName();
				// file_name is stored first, because setFileName reads it back from preferences to
				// fill the broadcast. The system preview for LiveWallpaperService then opens.
				this.setTopreviewWallPaper();

				break;
			case R.id.imgShare:
				this.showShareDialog();
				break;
			case R.id.relaBack:
				finish();
				break;
			case R.id.relaDownLoad:
				// Clicks are disabled so a second download cannot start. mHandler enables them
				// again on completion, and doDownload does so when it rejects a file name.
				index = SharedPreferencesUtils.getIntDate("current_position");
				relaDownLoad.setClickable(false);
				doDownload();
				break;
		}
	}

	/**
	 * 广播设置名字
	 */
	public void setFileName(){
		// Sends the stored file name under the action "com.sydera.livewallpaper"; the preference
		// must already hold the new name.
		Intent intent = new Intent("com.sydera.livewallpaper");
		intent.putExtra("file_name", SharedPreferencesUtils.getStringDate("file_name"));
		this.sendBroadcast(intent);
	}

	/**
	 * Listens for the "desktop" action and sends the user to the home screen when it arrives.
	 */
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
		intentFilter.addAction("desktop");
		// 注册Broadcast Receiver
		mReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("desktop")) {

					AndroidUtil.toDesktop(SetWallPaperActivity.this);
				}

			}
		};
		// The receiver stays registered until onDestroy.
		this.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downLoad != null)
			downLoad.cancel(true);
		// Throws if mReceiver was never registered, so it depends on initData having run.
		this.unregisterReceiver(mReceiver);
		// Resets the player shared through JCMediaManager, so no playback continues after the
		// screen closes.
		JCMediaManager.instance().mediaPlayer.reset();
	}

	/**
	 * 友盟内容
	 * @param s
	 */
	private void share(SHARE_MEDIA s) {
		// The shared link, title and text come from shareInfo. If getShareInfo has not yet
		// succeeded, these are whatever a new ShareInfo holds.
		UMWeb web = new UMWeb(shareInfo.getUrl());
		web.setTitle(shareInfo.getTitle());
		web.setThumb(new UMImage(SetWallPaperActivity.this,R.mipmap.icon_logo));
		web.setDescription(shareInfo.getContent());
		ShareAction action;
		// Any exception from building or starting the share is only printed; the user sees no
		// message and the listener is not called.
		try {
			action = new ShareAction(this);
			action.setPlatform(s);
			action.withMedia(web);
			action.setCallback(mUmShareListener);
			action.share();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to UMShareAPI so that the share SDK can deliver its outcome to
		// mUmShareListener.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}



	/**
	 * Asks the system to show the live-wallpaper preview for this app's LiveWallpaperService
	 * component.
	 */
	public void setTopreviewWallPaper() {
		Intent intent=new Intent();
		intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(SetWallPaperActivity.this,LiveWallpaperService.class));
		startActivity(intent);
	}

	/**
	 * Builds and starts the same intent as setTopreviewWallPaper.
	 */
	public void setWallPaper() {

		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(SetWallPaperActivity.this,LiveWallpaperService.class));
		startActivity(intent);
	}

	/**
	 * The broadcast carries no extras. The new choice is stored under "soound_switch" by the
	 * caller before this is sent.
	 */
	public void changeSound(){
		Intent intent = new Intent("sound");
		this.sendBroadcast(intent);
	}

	public void showSelectVoiceDialog(){
		// The dialog is a local variable, so each call creates a new one, and the click listeners
		// close over it.
		final Dialog dialog = new Dialog(SetWallPaperActivity.this, R.style.recommend_isntall_style);
		View dialogView = LayoutInflater.from(SetWallPaperActivity.this).inflate(R.layout.select_voice_dialog, null);
		TextView txtStart = (TextView)ViewUtils.find(dialogView,R.id.txtStart);
		TextView txtClose = (TextView)ViewUtils.find(dialogView,R.id.txtClose);
		final CheckBox checkbox = (CheckBox)ViewUtils.find(dialogView,R.id.checkbox);
		LinearLayout lineCheck = (LinearLayout)ViewUtils.find(dialogView,R.id.lineCheck);
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wManager.getDefaultDisplay().getMetrics(dm);
		// The dialog is stretched to the full window width reported by AndroidUtil.
		lp.width = AndroidUtil.getWindowWidth(SetWallPaperActivity.this);
		dialogWindow.setAttributes(lp);
		dialog.show();

		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing stores "0" and starting stores "1" under "soound_switch". Each then
				// broadcasts the change.
				SharedPreferencesUtils.setStringDate("soound_switch", "0");
				changeSound();
			}
		});

		txtStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferencesUtils.setStringDate("soound_switch", "1");
				changeSound();
			}
		});

		lineCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checkbox is toggled by hand and its background swapped. "is_show" records 1
				// when checked and 0 when not.
				if (checkbox.isChecked()) {
					checkbox.setChecked(false);
					checkbox.setBackgroundResource(R.mipmap.btn_hint_noselected);
					SharedPreferencesUtils.setIntDate("is_show", 0);
				} else {
					checkbox.setBackgroundResource(R.mipmap.btn_hint_selected);
					checkbox.setChecked(true);
					SharedPreferencesUtils.setIntDate("is_show", 1);
				}

			}
		});

	}

	/**
	 * 分享内容
	 */
	public void showShareDialog() {
		// Assigned to the field, not a local, so mUmShareListener can dismiss this dialog when
		// sharing ends.
		dialog= new Dialog(SetWallPaperActivity.this,
				R.style.ActionSheetDialogStyle);
		View dialogView = LayoutInflater.from(SetWallPaperActivity.this).inflate(R.layout.share_dialog, null);
		TextView txtWinXin = (TextView)ViewUtils.find(dialogView,R.id.txtWinXin);
		TextView txtFriend = (TextView)ViewUtils.find(dialogView,R.id.txtFriend);
		TextView txtQQ = (TextView)ViewUtils.find(dialogView,R.id.txtQQ);
		TextView txtZone = (TextView)ViewUtils.find(dialogView,R.id.txtZone);
		TextView txtCancel = (TextView)ViewUtils.find(dialogView,R.id.txtCancel);

		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = AndroidUtil.getWindowWidth(SetWallPaperActivity.this);
		dialogWindow.setAttributes(lp);
		dialog.show();

		//微信
		txtWinXin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the WEIXIN and WEIXIN_CIRCLE buttons check that the WEIXIN client is
				// installed before sharing.
				if (UMShareAPI.get(SetWallPaperActivity.this).isInstall(SetWallPaperActivity.this, SHARE_MEDIA.WEIXIN)) {
					share(SHARE_MEDIA.WEIXIN);
				}else {
					ToastUtil.showToast(getApplicationContext(), "请安装微信客户端");
				}
			}
		});

		//微信朋友圈
		txtFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UMShareAPI.get(SetWallPaperActivity.this).isInstall(SetWallPaperActivity.this, SHARE_MEDIA.WEIXIN)) {
					share(SHARE_MEDIA.WEIXIN_CIRCLE);
				}else {
					ToastUtil.showToast(getApplicationContext(), "请安装微信客户端");
				}
			}
		});

		txtQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QQ and QZONE buttons both check for the QQ client.
				if (UMShareAPI.get(SetWallPaperActivity.this).isInstall(SetWallPaperActivity.this, SHARE_MEDIA.QQ)) {
					share(SHARE_MEDIA.QQ);
				}else {
					ToastUtil.showToast(getApplicationContext(), "请安装QQ客户端");
				}
			}
		});

		txtZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UMShareAPI.get(SetWallPaperActivity.this).isInstall(SetWallPaperActivity.this, SHARE_MEDIA.QQ)) {
					share(SHARE_MEDIA.QZONE);
				}else {
					ToastUtil.showToast(getApplicationContext(), "请安装QQ客户端");
				}
			}
		});

		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 支付方式
	 */

	public void showVipDialog() {
		// A new bottom-sheet dialog is built on each call; its listeners update the shared mode
		// field and call pay.
		final Dialog dialog = new Dialog(SetWallPaperActivity.this,
				R.style.ActionSheetDialogStyle);
		View dialogView = LayoutInflater.from(SetWallPaperActivity.this).inflate(R.layout.vip_dialog, null);
		RelativeLayout relaAlipay = (RelativeLayout)ViewUtils.find(dialogView,R.id.relaAlipay);
		final CheckBox alipayCheckbox = (CheckBox)ViewUtils.find(dialogView,R.id.alipayCheckbox);
		RelativeLayout relaWinXin = (RelativeLayout)ViewUtils.find(dialogView,R.id.relaWinXin);
		final CheckBox weixinCheckbox = (CheckBox)ViewUtils.find(dialogView,R.id.weixinCheckbox);
		LinearLayout lineFree = (LinearLayout)ViewUtils.find(dialogView,R.id.lineFree);
		TextView txtPay = (TextView) ViewUtils.find(dialogView,R.id.txtPay);


		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = AndroidUtil.getWindowWidth(SetWallPaperActivity.this);
		dialogWindow.setAttributes(lp);
		dialog.show();

		relaAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting one option sets mode and unchecks the other. Unchecking leaves mode
				// unchanged. For example, choosing the second option and then unchecking it leaves
				// mode at 2.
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

		// The free option swaps this dialog for the share dialog.
		lineFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showShareDialog();
			}
		});

		txtPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pays with whichever mode was last selected, default 1, even if no box is checked
				// now.
				pay();
			}
		});
	}

    /**
     * 模式 1 支付宝 2 微信
     */
    private int mode = 1;
    /**
     * 费用描述
     */
    private String mhtOrderName = "会员充值";
    /**
     * 价格
     */
    private String mhtOrderAmt = "1.40";
    private final int REQUEST_CODE = 1;
    /**
     * 点击支付
     */

    private void pay() {
        // Maps PAY_STYLE to a platform code. "0" gives "11", and values ending in "12" or "22"
        // give that code. Anything else leaves it empty.
        String pay_platform = "";
        if(PAY_STYLE.equals("0")){
            pay_platform = "11";
        }else if(PAY_STYLE.endsWith("12")){
            pay_platform = "12";
        }else if(PAY_STYLE.endsWith("22")){
            pay_platform = "22";
        }
        // Mode 1 passes "12" with the code as mapped. Mode 2 passes "13" and turns "11" into "21".
        // For example, PAY_STYLE "0" with mode 2 sends "13" and "21". Other modes do nothing.
        switch (mode) {
            case 1:
                PayFunc.goToPay(this, mhtOrderName, mhtOrderAmt, "12",pay_platform);
                break;
            case 2:
                if(pay_platform.equals("11")){
                    pay_platform = "21";
                }
                PayFunc.goToPay(this, mhtOrderName, mhtOrderAmt, "13",pay_platform);
                break;

            default:
                break;
        }

    }

	/**
	 * Read by pay to choose the platform code; public so it can be set from outside.
	 */
	public String PAY_STYLE = "0";

	/**
	 * 下载预览图
	 */
	private void downloadImage() {

		try {
			// Fetches the current card's thumbnail to IMAGE_DIR under its name plus ".jpg". It
			// does blocking network I/O, so its callers run it off the main thread.
			String downloadUrl = list.get(index).getThumb();// 得到下载资源的链接
			String fileName = list.get(index).getName() + ".jpg";
			// The directory is created only while external storage is mounted; otherwise the file
			// creation below fails and the catch handles it.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 如果状态不是mounted，无法读写
				File file = new File(Constants.IMAGE_DIR );
				if (!file.exists()) {
					file.mkdirs();
				}

			}
			File file1 = new File(Constants.IMAGE_DIR + fileName);
			// Names that resolve outside IMAGE_DIR, such as one containing "../", are logged and
			// skipped.
			if (!isInsideDir(Constants.IMAGE_DIR, file1)) {
				Log.e(TAG, "invalid file name: " + fileName);
				return;
			}
			file1.createNewFile();
			URL url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			conn.getContentLength();
			byte buf[] = new byte[1024];
			int len = 0;
			OutputStream os = new FileOutputStream(file1);
			// Copies the body in 1 KB chunks until read returns -1 at end of stream.
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			Log.e("fin", "download-finish");
			os.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取分享内容
	 */
	private void getShareInfo() {
		// Parameter "a" carries the stored user id. The response is passed through Encrypt.decode
		// before being parsed as JSON.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", SharedPreferencesUtils.getStringDate("user_id"));
		HttpUtil.Get(Constants.URL_SHARE, map, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			// Failures and cancellations are ignored, so shareInfo keeps its earlier values.
			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = JSONObject.parseObject(Encrypt
							.decode(result));
					String code = jsonObj.getString("error");
					JSONObject data = jsonObj.getJSONObject("data");
					// The share fields are copied only when "error" is "0"; any other code leaves
					// shareInfo unchanged.
					if ("0".equals(code)) {
						shareInfo.setIcon(data.getString("icon"));
						shareInfo.setUrl(data.getString("url"));
						shareInfo.setTitle(data.getString("title"));
						shareInfo.setContent(data.getString("content"));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 分享成功回调用
	 *
	 */
	private void shareSuccess() {
		// Reports a completed share with the user id as "a" and this package name as "b". The
		// toast follows the server's "error" code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", SharedPreferencesUtils.getStringDate("user_id"));
		map.put("b", getPackageName());
		HttpUtil.Post(Constants.URL_SHARE_SUCCESS, map, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = JSONObject.parseObject(Encrypt.decode(result));
					String code = jsonObj.getString("error");
					if ("0".equals(code)) {
						ToastUtil.showToast(getApplicationContext(), "分享成功");
					} else {
						ToastUtil.showToast(getApplicationContext(), "分享失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * 统计下载
	 *
	 */
	private void downloadStatistics(String videoId) {
		// Reports a finished download with the user id as "a" and the video id as "b". The
		// server's reply is only logged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", SharedPreferencesUtils.getStringDate("user_id"));
		map.put("b", videoId);
		HttpUtil.Post(Constants.URL_DOWNLOAD_STATISTICS, map,
				new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {
					}
					@Override
					public void onError(Throwable arg0, boolean arg1) {
					}
					@Override
					public void onFinished() {
					}
					@Override
					public void onSuccess(String result) {
					// This parse sits outside any try, so a reply that does not decode to JSON
					// throws from inside the callback.
					JSONObject jo = JSONObject.parseObject(Encrypt.decode(result));
						Log.i("download_sta", result);
						if("0".equals(jo.getString("error"))){

						}
					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the shared player and marks the current video view as paused, but only when a
		// player view is active.
		if (JCVideoPlayerManager.getCurrentJcvd() != null) {
			JCMediaManager.instance().mediaPlayer.pause();
			JCVideoPlayerManager.getCurrentJcvd().setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
		}
	}


	/**
	 * Prepares the target path and starts the multi-threaded download for the card at index.
	 * Completion is reported through mHandler, not through a return value.
	 */
	private void doDownload() {
		// 1.拿到主机创建的路径
		String path = Constants.VIDEO_DIR;
		File file = new File(path);
		// 2.判断文件是否存在
		if (!file.exists()) {
			// 2.1创建文件夹
			file.mkdir();
		}
		// Starts the bar from zero, since mHandler sets absolute byte counts on it.
		progressBar.setProgress(0);
		//下载路径，是根据路径名称去服务器上拿资源
		String downloadUrl = list.get(index).getDown_url();
		String fileName = list.get(index).getName() + ".mm";
		// 保存文件路径
		String filepath = path + fileName;
		// A name resolving outside VIDEO_DIR stops the download. Clicks are re-enabled here
		// because no completion message will come.
		if (!isInsideDir(path, new File(filepath))) {
			Log.e(TAG, "invalid file name: " + fileName);
			relaDownLoad.setClickable(true);
			return;
		}
		Log.d(TAG, "download file  path:" + filepath);

		// Splits the file across five worker threads.
		downloadTask task = new downloadTask(downloadUrl, 5, filepath);
		task.start();
	}

	/**
	 * 判断文件是否位于指定目录内
	 */
	private static boolean isInsideDir(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Background thread that sizes the file, starts the workers and polls them, sending their
	 * summed progress to mHandler.
	 */
	class downloadTask extends Thread {
		private String downloadUrl;// 下载链接地址
		private int threadNum;// 开启的线程数
		private String filePath;// 保存文件的路径地址
		/**
		 * Bytes assigned to each worker, computed in run.
		 */
		private int blockSize;// 每一个线程的下载大小


		public downloadTask(String downloadUrl, int threadNum, String fileptah) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
		}

		@Override
		public void run() {
			// One slot per worker, filled after the file size is known.
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(downloadUrl);
				Log.d(TAG, "download file http path:" + downloadUrl);
				URLConnection conn = url.openConnection();
				// getContentLength returns -1 when the server sends no length. In that case, or at
				// 0, nothing is started and no message reaches mHandler.
				int fileSize = conn.getContentLength();// 根据响应获取文件大小
				if (fileSize <= 0) {
					System.out.println("读取文件失败");
				} else {
					// The bar's maximum is the byte count, so mHandler can set progress straight
					// from summed bytes. The block size is the size divided by the thread count,
					// rounded up, so the blocks cover the whole file. For example, 1003 bytes over
					// 5 threads gives 1003 % 5 = 3, so the block is 200 + 1 = 201, and 5 × 201 =
					// 1005 ≥ 1003.
					progressBar.setMax(fileSize);
					// 设置ProgressBar最大的长度为文件Size
					/*
					 * 计算每条线程下载的数据长度
					 */
					blockSize = (fileSize % threadNum) == 0 ? fileSize
							/ threadNum : fileSize / threadNum + 1;
					Log.d(TAG, "fileSize:" + fileSize + "  blockSize:");

					File file = new File(filePath);
					// Each worker gets the shared URL and file, the block size and a 1-based
					// number.
					for (int i = 0; i < threads.length; i++) {
						// 启动线程，分别下载每个线程需要下载的部分
						threads[i] = new FileDownloadThread(url, file, blockSize, (i + 1));
						threads[i].setName("Thread:" + i);
						threads[i].start();
					}
					// Each pass sums every worker's bytes and counts the download as finished only
					// if all workers report completion. A message goes to mHandler on every pass,
					// including the last one with finished set.
					boolean isfinished = false;
					int downloadedAllSize = 0;
					while (!isfinished) {
						// 当所有线程没有完成下载前,每隔1毫秒,继续查询所有文件下载完成了没有.
						isfinished = true;
						downloadedAllSize = 0;
						for (int i = 0; i < threads.length; i++) {
							downloadedAllSize += threads[i].getDownloadLength();
							if (!threads[i].isCompleted()) {
								isfinished = false;
							}
						}
						// 通知handler去更新视图组件
						Message msg = new Message();
						msg.getData().putInt("size", downloadedAllSize);
						msg.getData().putBoolean("finished", isfinished);
						mHandler.sendMessage(msg);

						// Sleeps 1 ms between passes, so many progress messages are queued per
						// second.
						Thread.sleep(1);
					}
					Log.d(TAG, " all of downloadSize:" + downloadedAllSize);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 异步下载视频
	 */
	class DownLoad extends AsyncTask<String, Integer, String> {

		/**
		 * Runs on the main thread before doInBackground and resets the bar.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setProgress(0);

		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the video URL. The file goes to VIDEO_DIR under the card's name plus
			// ".mm".
			try {
				String fileName = list.get(index).getName() + ".mm";
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					// 如果状态不是mounted，无法读写
					File file = new File(Constants.VIDEO_DIR);
					if (!file.exists()) {
						file.mkdirs();
					}

				}
				File file = new File(Constants.VIDEO_DIR + fileName);
				if (!isInsideDir(Constants.VIDEO_DIR, file)) {
					// The exception is caught at the end of this method, so downloadImage still
					// runs and the result string is still returned.
					throw new IOException("invalid file name: " + fileName);
				}
				file.createNewFile();
				URL url = new URL(params[0]);
				// getContentLength gives -1 when the length is unknown, and that value becomes
				// both the bar maximum and the divisor in onProgressUpdate.
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				// 获取文件的总大小
				contentLength = connection.getContentLength();
				// 发布信息改变ProgressBar的最大值
				publishProgress(PROGRESS_MAX, (int)contentLength);
				BufferedInputStream bis = new BufferedInputStream(
						connection.getInputStream());
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				byte[] bytes = new byte[1024];

				int len = 0;
				// Every chunk of up to 1024 bytes is flushed and reported with the UPDATE tag, so
				// progress tracks the bytes written.
				while ((len = bis.read(bytes)) != -1) {
					bos.write(bytes, 0, len);
					bos.flush();
					// 发布信息改变ProgressBar
					publishProgress(UPDATE, len);
				}
				bos.close();
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The thumbnail is fetched after the video, even when the video step failed.
			downloadImage();

			return "下载完成";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is a tag. PROGRESS_MAX (1000) carries the new maximum in values[1], and
			// UPDATE (1001) carries a chunk length to add.
			switch (values[0]) {
				case PROGRESS_MAX:
					progressBar.setMax(values[1]);
					break;
				case UPDATE:
					// 根据接受的改变值设置ProgressBar新的进度
					progressBar.incrementProgressBy(values[1]);
					// The percentage uses the total from doInBackground. For example, 512000 of
					// 1024000 bytes gives (100 × 512000) / 1024000 = 50.
					long curProgress = progressBar.getProgress();
					// 根据curProgress和contentLength可以在TextView中更新下载信息
					int i = (int) ((100 * curProgress) / contentLength);
					txtDownLoad.setText("下载中" + i + "%");

					break;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// Performs the same completion bookkeeping as mHandler: a VideoInfo is added to
			// Bimp.tempVideoInfo, "use_num" goes up by one and the download is reported.
			super.onPostExecute(result);
			Log.i("onPostExecute", result);
			progressBar.setVisibility(View.GONE);
			txtSetWallpaper.setVisibility(View.VISIBLE);

			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setFileName(list.get(index).getName() + ".mm");
			videoInfo.setPath(Constants.VIDEO_DIR
					+ list.get(index).getName() + ".mm");
			Bimp.tempVideoInfo.add(videoInfo);
			SharedPreferencesUtils.setIntDate(
					"use_num",
					SharedPreferencesUtils
							.getIntDate("use_num") + 1);
			SetWallPaperActivity.this.downloadStatistics(list.get(index).getId());
		}

		@Override
		protected void onCancelled(String result) {
			// Logs the result under the same tag as onPostExecute.
			super.onCancelled(result);
			Log.i("onPostExecute", result);
		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages from downloadTask are handled on the main thread, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sets the summed bytes, then converts to a whole percentage. For example, 750 of 1000
			// gives 0.75 and then 75. The cast truncates, so 100 is reached only when progress
			// equals the maximum.
			progressBar.setProgress(msg.getData().getInt("size"));
			float num = (float) progressBar.getProgress()/ (float) progressBar.getMax();
			int result = (int) (num * 100);// 百分比
			// Each message re-checks the network. When it is down, a toast is shown and the
			// activity closes.
			if(NetWorkUtils.isNetworkConnected(SetWallPaperActivity.this)){
				txtDownLoad.setText("下载中:"+ result + " %");
			}else{
				ToastUtil.showToast(SetWallPaperActivity.this, "不好意思，您的网络出问题了");
				SetWallPaperActivity.this.finish();
			}


			// 如果下载完成,当前标志位显示为下载
			// Only the last message, sent once every thread is done, completes the download.
			if (result == 100 && msg.getData().getBoolean("finished")) {
				// If the user has moved to another card since the download started, the label is
				// reset instead of revealing the set-wallpaper button.
				if(SharedPreferencesUtils.getIntDate("current_position") == index){
					progressBar.setVisibility(View.GONE);
					txtSetWallpaper.setVisibility(View.VISIBLE);
				}else{
					txtDownLoad.setText("下载视频");
				}
				// The downloaded file is recorded in Bimp.tempVideoInfo, and the "use_num" counter
				// goes up by one.
				VideoInfo videoInfo = new VideoInfo();

				videoInfo.setFileName(list.get(index).getName() + ".mm");
				videoInfo.setPath(Constants.VIDEO_DIR + list.get(index).getName() + ".mm");
				Bimp.tempVideoInfo.add(videoInfo);

				SharedPreferencesUtils.setIntDate("use_num", SharedPreferencesUtils.getIntDate("use_num") + 1);
				//上报下载统计
				SetWallPaperActivity.this.downloadStatistics(list.get(index).getId());
				// Re-enables the download area that onClick disabled.
				relaDownLoad.setClickable(true);
				//刷新界面
				mCardAdapter.notifyDataSetChanged();

				// downloadImage does network I/O, which Android forbids on the main thread, so it
				// runs on a new thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadImage();
					}
				}).start();
			}
		}
	};

}
