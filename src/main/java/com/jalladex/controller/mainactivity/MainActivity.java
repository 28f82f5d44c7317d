package com.jalladex.controller.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.NavigationController;

import com.jalladex.controller.service.AppServices;
import com.jalladex.view.EditorHostView;

import home.GuestHomePage;
import home.HomePage;
import permissions.PermissionManager;

/**
 * The launcher activity: builds the services, then the navigation controller, shows its page
 * manager and opens the start page.
 */
public class MainActivity extends Activity {

	private AppServices services;
	private NavigationController navigationController;
	private PermissionManager permissionManager;
	private boolean inForeground;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The services and permission manager are set before the controller is built, so
		// getServices() and getPermissionManager() return them during its construction.
		this.services = AppServices.of(this.getApplication());
		this.permissionManager = new PermissionManager(this);
		this.navigationController = new NavigationController(this);
		EditorHostView pageManager = this.navigationController.getPageManager();
		this.setContentView(pageManager);
		// Guests start on GuestHomePage; everyone else starts on HomePage.
		pageManager.openPage(this.navigationController.isGuest() ? new GuestHomePage(pageManager) : new HomePage(pageManager));
		// queued behind the app data load, so that a signed-in user is known when it is handled
		final Intent startIntent = this.getIntent();
		this.navigationController.runInBackground(() -> this.runOnUiThread(() -> this.handlePushIntent(startIntent, true)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent that arrives while the activity is not resumed counts as having come from the
		// background.
		this.handlePushIntent(intent, !this.inForeground);
	}

	/**
	 * An intent carrying a push payload ("type") goes to the controller: type 0 is a legacy
	 * payload, any other an app notification.
	 */
	private void handlePushIntent(@Nullable Intent intent, boolean wasInBackground) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if(extras != null && extras.containsKey("type")) {
			// Only the exact string "0" is the legacy kind; any other value, including one that is
			// not a string, is kind 1.
			int kind = "0".equals(extras.getString("type")) ? 0 : 1;
			this.navigationController.handleNotification(kind, extras, wasInBackground);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.inForeground = true;
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so an intent that arrives from here on counts as
		// background.
		this.inForeground = false;
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so the permission manager sees every result.
		this.permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public AppServices getServices() {
		return this.services;
	}

	public NavigationController getNavigationController() {
		return this.navigationController;
	}

	public PermissionManager getPermissionManager() {
		return this.permissionManager;
	}

	public boolean hasCamera() {
		return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public boolean isInForeground() {
		return this.inForeground;
	}

	/**
	 * Starts the camera, writing the photo to the app's file for photoId; the request code is the
	 * photo id.
	 */
	public void takePhoto(int photoId, boolean withOptions) {
		// photoId is also the request code, so the result maps back to this file. It must be zero
		// or more for a result to be delivered.
		Uri output = NavigationController.getFileUri(this, this.services.getMediaStore().getPhotoFile(photoId));
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
		// Lets the camera app write the photo to the output uri.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		this.startActivityForResult(intent, photoId);
	}

	/**
	 * Starts the image picker; the request code is the photo id.
	 */
	public void pickPhoto(int photoId, boolean withOptions) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// photoId is the request code here too, so the picked image can be matched to it.
		this.startActivityForResult(intent, photoId);
	}

	public void restart() {
		this.recreate();
	}
}
