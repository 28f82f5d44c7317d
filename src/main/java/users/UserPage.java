/*
 * The page of one user, drawn as a title and a body formatted with the user's id, and tracked
 * under the USER analytics context.
 */
package users;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of a user.
 */
public class UserPage extends AppPage {

	public final long userId;

	public UserPage(@NonNull EditorHostView pageManager, long userId) {
		super(pageManager);
		this.userId = userId;
	}

	@Override
	public void initComponents(View rootView) {
		// The user id is the single format argument of the body string.
		showText(rootView, R.string.page_user_title, rootView.getContext().getString(R.string.page_user_body, this.userId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.USER;
	}
}
