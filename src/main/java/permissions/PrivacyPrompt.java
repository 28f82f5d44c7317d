package permissions;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * An app-managed privacy prompt: its title and message, and the preferences file that remembers its acceptance.
 */
public class PrivacyPrompt {

	@StringRes
	final int titleRes;
	@StringRes
	final int messageRes;
	/** The preferences file that remembers the acceptance; the one resetState clears unless set */
	@NonNull
	String preferencesFile = "AppManagedPermissions";

	public PrivacyPrompt(@StringRes int titleRes, @StringRes int messageRes) {
		this.titleRes = titleRes;
		this.messageRes = messageRes;
	}

	/**
	 * Returns this so it chains after the constructor. Prompts with the same title in the same
	 * file share one acceptance.
	 */
	public PrivacyPrompt setPreferencesFile(@NonNull String preferencesFile) {
		this.preferencesFile = preferencesFile;
		return this;
	}
}
