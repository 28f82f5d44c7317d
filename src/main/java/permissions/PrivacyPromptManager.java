package permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.oitklamath.R;

/**
 * Shows app-managed privacy prompts; an accepted prompt is remembered in its preferences file and not shown again.
 */
public class PrivacyPromptManager {

	private final Activity activity;

	public PrivacyPromptManager(@NonNull Activity activity) {
		this.activity = activity;
	}

	/**
	 * Runs onAccept at once when the prompt was accepted before; otherwise shows the prompt, which
	 * runs onAccept (and remembers the acceptance) or onDecline
	 */
	public void show(@NonNull PrivacyPrompt prompt, @Nullable final Runnable onAccept, @Nullable final Runnable onDecline) {
		// Prompts that name the same preferences file share it. PrivacyPromptManager.clear on that
		// file forgets all of them at once.
		final SharedPreferences prefs = this.activity.getSharedPreferences(prompt.preferencesFile, Context.MODE_PRIVATE);
		// the prompt's title names it in the file; resource ids may change between builds, names don't
		final String key = this.activity.getResources().getResourceEntryName(prompt.titleRes);
		// A key that was never written reads false, so a prompt that was never accepted is shown.
		if(prefs.getBoolean(key, false)) {
			run(onAccept);
			return;
		}
		// Not cancelable, so back or an outside touch cannot close the dialog without a choice.
		new AlertDialog.Builder(this.activity)
				.setTitle(prompt.titleRes)
				.setMessage(prompt.messageRes)
				.setCancelable(false)
				.setPositiveButton(R.string.privacy_prompt_accept, (dialog, which) -> {
					// commit writes the flag before returning, so a prompt shown again from
					// onAccept finds it already accepted.
					prefs.edit().putBoolean(key, true).commit();
					run(onAccept);
				})
				.setNegativeButton(R.string.privacy_prompt_decline, (dialog, which) -> run(onDecline))
				.show();
	}

	private static void run(@Nullable Runnable action) {
		if(action != null) {
			action.run();
		}
	}

	/**
	 * Forgets every prompt accepted in the given preferences file
	 */
	public static void clear(@NonNull Context context, @NonNull String preferencesFile) {
		// commit rather than apply, so the file is already empty when this returns.
		context.getSharedPreferences(preferencesFile, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
