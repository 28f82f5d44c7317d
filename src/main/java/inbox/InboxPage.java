/*
 * Shows the user's messages page as a fixed title and body, with the default simple layout and the
 * inbox analytics context.
 */
package inbox;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of the user's messages.
 */
public class InboxPage extends AppPage {

	public InboxPage(@NonNull EditorHostView pageManager) {
		super(pageManager);
	}

	@Override
	public void initComponents(View rootView) {
		// The body string takes no arguments, so the page looks the same for every user.
		showText(rootView, R.string.page_inbox_title, rootView.getContext().getString(R.string.page_inbox_body));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.INBOX;
	}
}
