/*
 * Shows a visitor's start page from its own layout. Its sign-in button tracks the click and then
 * opens the sign-in page on top of the stack.
 */
package home;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import app.navigation.NavigationController;
import login.LoginPrompt;
import tracking.AnalyticsContext;
import tracking.AnalyticsEvent;

/**
 * The start page of a visitor, with a sign-in button.
 */
public class GuestHomePage extends AppPage {

	public GuestHomePage(@NonNull EditorHostView pageManager) {
		super(pageManager);
	}

	@Override
	protected int getLayoutResId() {
		// Replaces the default simple layout, because this one also holds the sign-in button
		// looked up below.
		return R.layout.page_guest_home;
	}

	@Override
	public void initComponents(View rootView) {
		showText(rootView, R.string.guest_home_title, rootView.getContext().getString(R.string.guest_home_body));
		rootView.findViewById(R.id.guest_sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationController.trackDefault(v.getContext(), AnalyticsEvent.SIGN_IN_BUTTON, null);
				// GuestHomePage.this reaches the outer page's manager from inside the listener, so
				// the sign-in page is stacked over this one.
				LoginPrompt.show(GuestHomePage.this.pageManager);
			}
		});
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.GUEST_HOME;
	}
}
