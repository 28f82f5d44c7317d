/*
 * Posts notifications on one channel and cancels them by id when a click is reported. On Android O
 * and above, show creates the channel on every call, which is harmless because creating a channel
 * again with the same id does not reset it.
 */
package com.jalladex.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.oohlala.oitklamath.R;

import notifications.NotificationData;

/**
 * Posts the app's system notifications and clears them once clicked.
 */
public class NotificationController {

	private static final String CHANNEL_ID = "notifications";

	private final Context context;
	private final NotificationManager manager;

	public NotificationController(@NonNull Context context) {
		this.context = context;
		this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts a system notification that runs the given intent when clicked
	 */
	public void show(int notificationId, String title, String message, PendingIntent contentIntent) {
		Notification.Builder builder;
		// Notification channels exist only from Android O; older versions use the builder that
		// takes no channel.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					this.context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this.context, CHANNEL_ID);
		}
		else {
			builder = new Notification.Builder(this.context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Posting with an id that is already shown replaces that notification.
		this.manager.notify(notificationId, builder.build());
	}

	/**
	 * Clears the system notification of the clicked data
	 */
	public void onNotificationClicked(@NonNull NotificationData data) {
		// This works only if the id matches the one passed to show.
		this.manager.cancel(data.notificationId);
	}
}
