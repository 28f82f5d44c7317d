package home;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;
import wall.WallPage;

/**
 * The start page of a signed-in user: the campus wall, naming the signed-in email.
 */
public class HomePage extends WallPage {

	public HomePage(@NonNull EditorHostView pageManager) {
		super(pageManager);
	}

	@Override
	public void initComponents(View rootView) {
		// Replaces WallPage's initComponents without calling it, so only the title and the email
		// text are filled.
		showText(rootView, R.string.page_home_title, rootView.getContext().getString(R.string.page_home_body, this.controller.getUserEmail()));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HOME;
	}
}
