/*
 * Posts and clears a single download-progress notification. notify builds a determinate bar out of
 * 100 from the given value and hands it to the system, and cancel removes it. Both use the same
 * key: tag "Download" with id 0, or on the oldest APIs the tag's hash as the id. Repeated notify
 * calls therefore replace one entry, and cancel only matches what notify posted.
 */
package com.sydera.livewallpaper.model_comment.view_version;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sydera.livewallpaper.R;

public class DownloadNotification {

    private static final String NOTIFICATION_TAG = "Download";

    /**
     * exampleString becomes both the ticker and the argument of the title template. number drives
     * both the badge count and the bar, so it should lie in 0..100; for example, 40 fills 40% of
     * the bar.
     */
    public static void notify(final Context context, final String exampleString, final int number) {
        final Resources res = context.getResources();

        // This image is used as the notification's large icon (thumbnail).
        final Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.icon_logo_48x48);

        final String ticker = exampleString;
        final String title = res.getString(
                R.string.download_notification_title_template, exampleString);

        Notification notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_stat_download)
					.setContentTitle(title)
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setLargeIcon(picture)
					.setTicker(ticker)
					.setNumber(number)
					.setProgress(100,number,false)
					.setAutoCancel(true)
					.build();

        notify(context, notification);
    }

	/**
	 * Newer platforms key notifications by tag plus id, older ones only by an int id, so the tag's
	 * hashCode is used as the id there; cancel mirrors this branch exactly.
	 */
	private static void notify(final Context context, final Notification notification) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			nm.notify(NOTIFICATION_TAG, 0, notification);
		} else {
			nm.notify(NOTIFICATION_TAG.hashCode(), notification);
		}
	}
	/**
	 * Cancels any notifications of this type previously shown using
	 * {@link #notify(Context, String, int)}.
	 */
	public static void cancel(final Context context) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			nm.cancel(NOTIFICATION_TAG, 0);
		} else {
			nm.cancel(NOTIFICATION_TAG.hashCode());
		}
	}
}
