/*
 * Camera option of the photo dialog: asks for camera permission and hands the permission manager a
 * CameraPhotoAction that takes the photo.
 */
package app.navigation;

import permissions.PermissionManager;

class CameraPhotoTask implements Runnable{
	
	final NavigationController controller;
	final int photoId;
	final boolean withOptions;
	
	CameraPhotoTask(NavigationController controller, int photoId, boolean withOptions){
		this.controller = controller;
		this.photoId = photoId;
		this.withOptions = withOptions;
	}
	
	@Override
	public void run(){
		// The prompt flag is true only when the media store is enabled and a privacy policy url is
		// set.
		this.controller.activity.getPermissionManager().request(PermissionManager.Permission.CAMERA_PERMISSION, true, this.controller.shouldShowPrivacyPrompt(), new CameraPhotoAction(this)
		);
	}
	
}
