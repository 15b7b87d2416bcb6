/*
 * Handles phone broadcasts by replacing the app-wide PhoneStateListener, which then drives the
 * call overlay service and the wallpaper sound broadcasts. When a call rings, it broadcasts
 * voice=false. If "is_show_call_video" is set, it also starts CallFloatService with the number,
 * contact name, "show" action and saved video path. When the line goes idle or off-hook, it
 * broadcasts voice=false, stops CallFloatService and rebroadcasts the saved desktop sound setting.
 * Each of these actions runs 500 ms later through a Handler, and exceptions in onReceive are
 * swallowed.
 */
package com.sydera.wallpaper.model_call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_call.service.CallFloatService;

public class CallReceiver extends BroadcastReceiver {

    // the phone-state listener registered last, one for the whole app
    private static PhoneStateListener phoneStateListener;

    /**
     * 获取来电号码对应的联系人名称
     *
     * @param context
     * @param phone
     * @return
     */
    public String getOperator(Context context, String phone) {
        // This default label is returned when no contact matches the number or the lookup throws.
        String contactName = "未知";
        try {
            // The number is URL-encoded and appended to the PhoneLookup filter URI, so the
            // contacts provider does the number matching.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER},
                    null, null, null);
            // Only the first matching contact's display name is used.
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            // If the query returned null, this line throws, and the catch keeps the default label.
            cursor.close();
        } catch (Exception e) {
            contactName = "未知";
        }
        return contactName;
    }

    /**
     * 通知壁纸视频的声音状态
     *
     * @param context
     * @param is_voice
     */
    public void setAppVideo(Context context, boolean is_voice) {
        // Sends a broadcast with action "com.wallpaper.demo", an integer action code of 520 and
        // the voice flag. Every call site in this class passes false.
        Intent intent = new Intent("com.wallpaper.demo");
        intent.putExtra("action", 520);
        intent.putExtra("voice", is_voice);
        context.sendBroadcast(intent);
    }

    /**
     * 发送视频声音广播
     *
     * @param context
     */
    private void sendSoundBroadcast(Context context) {
        Intent desktop_video_sound = new Intent();
        desktop_video_sound.setAction("com.sydera.wallpaper");
        desktop_video_sound.putExtra("action", "video_sound");
        // The stored integer is forwarded as is under "is_sound".
        desktop_video_sound.putExtra("is_sound", SharedPreferencesUtils.getIntDate("desktop_video_sound"));
        context.sendBroadcast(desktop_video_sound);
    }

    /**
     * 广播接收来电信息
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Outgoing-call broadcasts are skipped. Every other broadcast registers a fresh
            // PhoneStateListener in place of the one before.
            if (!action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //非去电（拨出）时监听通话状态
                TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The old listener is unregistered with LISTEN_NONE before being replaced;
                // otherwise every broadcast would add another listener and each call-state action
                // would fire several times.
                if (phoneStateListener != null) {
                    tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, final String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                //无任何状态
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same three steps run for idle and off-hook: mute
                                        // flag, stop the overlay service, then restore the desktop
                                        // sound setting.
                                        setAppVideo(context, false);
                                        context.stopService(new Intent(context, CallFloatService.class));
                                        sendSoundBroadcast(context);
                                    }
                                }, 500);
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                //接电话
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAppVideo(context, false);
                                        context.stopService(new Intent(context, CallFloatService.class));
                                        sendSoundBroadcast(context);
                                    }
                                }, 500);
                                break;

                            case TelephonyManager.CALL_STATE_RINGING:
                                //电话进来了
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAppVideo(context, false);
                                    }
                                }, 500);

                                // The preference is read at ring time, so changing the setting
                                // takes effect on the next incoming call.
                                if (SharedPreferencesUtils.getBooleanDate("is_show_call_video")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url = SharedPreferencesUtils.getStringDate("call_video_path");
                                            Intent intent = new Intent(context, CallFloatService.class);
                                            // Appending to an empty string turns a null incoming
                                            // number into the text "null".
                                            intent.putExtra("number", "" + incomingNumber);
                                            // The contact lookup runs when the delayed task fires,
                                            // on the Handler's thread.
                                            intent.putExtra("operator", "" + getOperator(context, incomingNumber));
                                            intent.putExtra("action", "show");
                                            intent.putExtra("video", url);
                                            context.startService(intent);
                                        }
                                    }, 500);
                                }

                                break;
                        }
                    }
                };
                tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {

        }
    }
}
