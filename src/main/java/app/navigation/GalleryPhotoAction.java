/*
 * Action handed to the gallery privacy prompt; picks a photo with its task's id and options.
 */
package app.navigation;

class GalleryPhotoAction implements Runnable{
	
	final GalleryPhotoTask task;

	GalleryPhotoAction(GalleryPhotoTask task){
		this.task = task;
	}

	@Override
	public void run(){

			this.task.controller.activity.pickPhoto(this.task.photoId,this.task.withOptions);
	}

}
