/*
 * Permission-request callback that takes a photo with its task's id and options.
 */
package app.navigation;

class CameraPhotoAction implements Runnable {
	
	final CameraPhotoTask task;
	
	CameraPhotoAction(CameraPhotoTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		this.task.controller.activity.takePhoto(this.task.photoId,this.task.withOptions);
	}
	
}
