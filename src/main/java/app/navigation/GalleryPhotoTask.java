package app.navigation;

import com.oohlala.oitklamath.R;

import permissions.PrivacyPrompt;
import permissions.PrivacyPromptManager;

class GalleryPhotoTask implements Runnable{
	
	final NavigationController controller;
	final int photoId;
	final boolean withOptions;
	
	GalleryPhotoTask(NavigationController controller, int photoId, boolean withOptions){
		this.controller = controller;
		this.photoId = photoId;
		this.withOptions = withOptions;
	}
	
	@Override
	public void run(){
		// The privacy prompt is shown first when it is due. It uses the same
		// preferences file that resetState clears when user data is reset.
		if(this.controller.shouldShowPrivacyPrompt()) {
			// show the gallery privacy prompt before opening the library
			new PrivacyPromptManager(controller.activity).show(new PrivacyPrompt(R.string.ct_privacy_prompt_gallery_title, R.string.ct_privacy_prompt_gallery_message)
					.setPreferencesFile("AppManagedPermissions"), new GalleryPhotoAction(this), null
			);
		}
		else {
			this.controller.activity.pickPhoto(this.photoId,this.withOptions);
		}
	}
	
}
