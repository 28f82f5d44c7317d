package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.oohlala.oitklamath.R;

/**
 * Facts about this build of the app: API url and key, support address, version and application id.
 */
public final class AppInfo {

	/**
	 * Only static helpers; the private constructor stops instances.
	 */
	private AppInfo() { }

	public static String getSupportEmail(@NonNull Context context) {
		return context.getString(R.string.support_email);
	}

	/**
	 * Returns the version name of the installed app
	 */
	public static String getAppVersion(@NonNull Context context) {
		try {
			// Flags 0: only the basic package info is read, which includes versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			// the app's own package is always installed
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the base url of the API server
	 */
	public static String getFeedUrl(@NonNull Context context) {
		return context.getString(R.string.feed_url);
	}

	public static String getApiKey(@NonNull Context context) {
		return context.getString(R.string.api_key);
	}

	public static String getApplicationId(@NonNull Context context) {
		// The package name serves as the application id here.
		return context.getPackageName();
	}
}
