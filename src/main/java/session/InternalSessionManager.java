package session;

import androidx.annotation.NonNull;

import notifications.NotificationData;

/**
 * What the navigation sub controllers may ask of the session manager.
 */
public interface InternalSessionManager {

	/**
	 * Returns true when the signed-in app takes the notification itself.
	 */
	boolean processNotification(@NonNull NotificationData notification);
}
