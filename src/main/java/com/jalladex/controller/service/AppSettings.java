package com.jalladex.controller.service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Client;

/**
 * The app's settings, kept in the shared preferences: first launch, sandbox client, preview mode and
 * visitor sign-in lock.
 */
public class AppSettings {

	private final SharedPreferences prefs;

	public AppSettings(@NonNull Context context) {
		this.prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
	}

	public boolean isFirstLaunch() {
		// Negated flag: true until setFirstLaunchDone() has committed, including on a fresh
		// install.
		return !this.prefs.getBoolean("firstLaunchDone", false);
	}

	public void setFirstLaunchDone() {
		this.prefs.edit().putBoolean("firstLaunchDone", true).commit();
	}

	/**
	 * Returns true when a sandbox client is set: the app then offers the client's sandbox schools
	 */
	public boolean isSandboxMode() {
		return this.getSandboxClientId() != null;
	}

	/**
	 * Sets the client whose sandbox schools are used, null for production mode
	 */
	public void setSandboxClient(@Nullable Client client) {
		SharedPreferences.Editor editor = this.prefs.edit();
		if(client == null) {
			// Removing the key, rather than storing 0, is what makes getSandboxClientId() return
			// null and isSandboxMode() false.
			editor.remove("sandboxClientId");
		}
		else {
			editor.putLong("sandboxClientId", client.id);
		}
		editor.commit();
	}

	@Nullable
	public Long getSandboxClientId() {
		// contains() is checked first, so an absent key gives null; the 0 fallback of getLong is
		// never returned.
		return this.prefs.contains("sandboxClientId") ? this.prefs.getLong("sandboxClientId", 0) : null;
	}

	/**
	 * Returns true when the app previews a school's setup; nothing in the app turns it on yet
	 */
	public boolean isPreviewMode() {
		return this.prefs.getBoolean("previewMode", false);
	}

	/**
	 * Returns true when visitors of the school may not sign in
	 */
	public boolean isVisitorSignInLocked() {
		return this.prefs.getBoolean("visitorSignInLocked", false);
	}

	public void setVisitorSignInLocked(boolean locked) {
		this.prefs.edit().putBoolean("visitorSignInLocked", locked).commit();
	}
}
