package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;

/**
 * A page of a group (club or calendar) where the user may write posts.
 */
public abstract class EditorPage extends AppPage {

	/**
	 * Adds nothing to AppPage, so subclasses still supply the analytics context.
	 */
	public EditorPage(@NonNull EditorHostView pageManager) {
		super(pageManager);
	}
}
