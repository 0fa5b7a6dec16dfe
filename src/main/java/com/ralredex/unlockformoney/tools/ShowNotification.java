/*
 * Posts one status-bar notification with the launcher icon, the caller's ticker, title and text,
 * and the default sound. The static method uses only the Context passed to it, not the instance
 * field.
 */
package com.ralredex.unlockformoney.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralredex.unlockformoney.R;

public class ShowNotification {
	Context context;

	public ShowNotification(Context context) {
		this.context = context;
	}

	public static void shownotifica(Context context, String tickerSource,
			String titleSource, String contentSource) {
		String tickerText = tickerSource;
		String title = titleSource;
		String content = contentSource;

		int icon = R.drawable.ic_launcher;

		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());

		Intent intent = new Intent();

		// Request code 10 with an empty Intent and no flags.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 10,
				intent, 0);

		notification.setLatestEventInfo(context, title, content, pendingIntent);

		notification.defaults = Notification.DEFAULT_SOUND;

		// Plain assignment leaves only auto-cancel set, so tapping clears the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 100 means each call replaces the previous notification instead of adding
		// another.
		nm.notify(100, notification);
	}

}
