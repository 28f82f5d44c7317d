package media;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * The app's photo files, kept in the "Pictures" folder of the app's external files.
 */
public class MediaStore {

	/** The photos folder, null when the external storage can't be had */
	@Nullable
	private final File photosDir;

	public MediaStore(@NonNull Context context) {
		// Null when external storage is not available; isDisabled reports this.
		this.photosDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Returns true when photos can't be stored
	 */
	public boolean isDisabled() {
		return this.photosDir == null;
	}

	/**
	 * Returns the file of the photo with the given id (not yet written for a new photo)
	 */
	@NonNull
	public File getPhotoFile(int photoId) {
		// Check isDisabled first: with a null folder, this is a bare relative name. For example,
		// id 7 gives photo_7.jpg.
		return new File(this.photosDir, "photo_" + photoId + ".jpg");
	}
}
