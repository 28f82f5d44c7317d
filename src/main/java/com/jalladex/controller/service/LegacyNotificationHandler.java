/*
 * Turns a legacy push bundle into a system notification that reopens MainActivity in a new task
 * when tapped. The class only offers the static handle method and cannot be instantiated.
 */
package com.jalladex.controller.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalladex.controller.mainactivity.MainActivity;
import com.oohlala.oitklamath.R;

/**
 * Shows a legacy push payload as a system notification whose click reopens the app.
 */
public final class LegacyNotificationHandler {

	private LegacyNotificationHandler() { }

	public static void handle(@NonNull AppServices services, @NonNull Bundle extras) {
		Context context = services.getContext();
		String title = extras.getString("title", context.getString(R.string.app_name));
		String message = extras.getString("message");
		Intent reopen = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, reopen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		// The message's hash is the notification id, so the same text replaces its earlier
		// notification. The message must be non-null, as canHandleLegacyNotification checks.
		services.getNotificationController().show(message.hashCode(), title, message, contentIntent);
	}
}
