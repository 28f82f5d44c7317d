/*
 * Shows one localized message as a page: the constructor keeps a string resource id,
 * initComponents resolves it with the root view's context and shows it under the alert title, and
 * analytics reports the page as ALERT.
 */
package alerts;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * A page showing a message to the user.
 */
public class AlertPage extends AppPage {

	@StringRes
	public final int messageId;

	public AlertPage(@NonNull EditorHostView pageManager, @StringRes int messageId) {
		super(pageManager);
		this.messageId = messageId;
	}

	@Override
	public void initComponents(View rootView) {
		showText(rootView, R.string.page_alert_title, rootView.getContext().getString(this.messageId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ALERT;
	}
}
