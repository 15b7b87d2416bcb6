/*
 * Builds a full-screen incoming-call overlay that plays a saved video behind the caller's number
 * and contact name. It also has reject and accept buttons that act through CallHelper. The
 * constructor inflates the layout and wires the buttons. setViewLayoutParams adds the inflated
 * view to the window through the shared MyWindowManager. startVideos plays the path saved under
 * "call_video_path", and clearView releases the player and removes the overlay. Either button
 * clears the view and then stops CallFloatService.
 */
package com.sydera.wallpaper.model_call;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_call.scheme.CallHelper;
import com.sydera.wallpaper.model_call.service.CallFloatService;
import com.sydera.wallpaper.model_call.service.EndCallService;

import java.lang.reflect.Method;

public class CallFloatingView extends FrameLayout {

    /**
     * 用户选择的来电壁纸视频
     */
    public IjkVideoView ijkVideoView;
    private TextView txtNumber, txtOperator;
    private TextView btnReject, btnAccept;
    private MyWindowManager myWindowManager;
    private WindowManager.LayoutParams layoutParams;
    private View view;

    public CallFloatingView(final Context context) {
        super(context);
        // The layout is inflated with no parent, and this inflated view, not the FrameLayout
        // itself, is what gets added to the window and removed from it.
        view = LayoutInflater.from(context).inflate(R.layout.call_view_layout, null);
        ijkVideoView = view.findViewById(R.id.videoPlayer);
        txtOperator = view.findViewById(R.id.txtOperator);
        txtNumber = view.findViewById(R.id.txtNumber);
        btnReject = view.findViewById(R.id.btnReject);
        btnAccept = view.findViewById(R.id.btnAccept);
        myWindowManager = MyWindowManager.get(context);
        //拒绝接听来电
        btnReject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure in CallHelper is only printed, so the overlay still closes and the
                // service still stops.
                try {
                    CallHelper.getsInstance(context).rejectCall(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearView();
                context.stopService(new Intent(context, CallFloatService.class));
            }
        });
        //接听来电
        btnAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    CallHelper.getsInstance(context).acceptCall(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearView();
                context.stopService(new Intent(context, CallFloatService.class));
            }
        });
    }

    /**
     * 开始来电视频
     */
    public void startVideos() {
        // The path is read from preferences each time this runs, so a newly chosen video is used
        // for the next call.
        String url = SharedPreferencesUtils.getStringDate("call_video_path");
        ijkVideoView.setUrl(url);
        ijkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
        ijkVideoView.start();
    }

    /**
     * 设置自定义来电悬浮框全屏的参数
     */
    public void setViewLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // On API 26 and higher, overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is
        // used on older versions.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // MATCH_PARENT in both directions, together with the fullscreen flag, makes the overlay
        // cover the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        myWindowManager.addView(view, layoutParams);
    }

    /**
     * 设置来电号码及来电归属地
     *
     * @param number
     * @param operator
     */
    public void setCallInfo(String number, String operator) {
        // Appending an empty string means a null number or name is shown as the text "null".
        txtNumber.setText(number + "");
        txtOperator.setText(operator + "");
    }

    /**
     * 关闭视频以及来电框
     */
    public void clearView() {
        // If the view was never added or was already removed, MyWindowManager catches the
        // exception and returns false, so clearView can safely run again.
        VideoViewManager.instance().releaseVideoPlayer();
        myWindowManager.removeView(view);
    }

    /**
     * 设置来电框的透明度
     *
     * @param alpha
     */
    public void setAlpha(int alpha) {
        // Values from 11 to 89 map straight to opacity, for example 50 gives 0.5. Values of 90 or
        // more are held at 0.9 (95 gives 0.9), and values of 10 or less are held at 0.1 (5 gives
        // 0.1).
        float opacity = (float) (alpha / 100.0);
        if (alpha >= 90) {
            view.setAlpha(0.9f);
        }
        if (alpha <= 10) {
            view.setAlpha(0.1f);
        }
        if (alpha > 10 && alpha < 90) {
            view.setAlpha(opacity);
        }

    }

    /**
     * 挂断电话的方法
     */
    public void endCall() {
        try {
            // ServiceManager is loaded through EndCallService's class loader, and its static
            // getService("phone") is called with a null receiver to get the telephony binder. Any
            // failure along the way is printed and the call is left as it is.
            Class<?> mIServiceManager = EndCallService.class.getClassLoader().loadClass("android.os.ServiceManager");
            Method getServiceMtd = mIServiceManager.getDeclaredMethod("getService", new Class[]{String.class});
            IBinder binder = (IBinder) getServiceMtd.invoke(null, new Object[]{"phone"});
            ITelephony iTelephony = ITelephony.Stub.asInterface(binder);
            iTelephony.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接听电话的方法
     */
    public void acceptCall() {
        try {
            Class<?> mIServiceManager = EndCallService.class.getClassLoader().loadClass("android.os.ServiceManager");
            Method getServiceMtd = mIServiceManager.getDeclaredMethod("getService", new Class[]{String.class});
            IBinder binder = (IBinder) getServiceMtd.invoke(null, new Object[]{"phone"});
            ITelephony iTelephony = ITelephony.Stub.asInterface(binder);
            // This follows the same reflective path as endCall but calls answerRingingCall on the
            // telephony interface.
            iTelephony.answerRingingCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
