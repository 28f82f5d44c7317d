/*
 * Shows the names of the given campus services as a page, under the campus services title. The
 * list is kept as given and read when the page builds its views, and analytics reports the page as
 * CAMPUS_SERVICES.
 */
package campus;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import java.util.List;

import tracking.AnalyticsContext;

/**
 * The page listing the campus services by name, one a line.
 */
public class CampusServicesPage extends AppPage {

	@NonNull
	public final List<CampusService> campusServices;

	public CampusServicesPage(@NonNull EditorHostView pageManager, @NonNull List<CampusService> campusServices) {
		super(pageManager);
		this.campusServices = campusServices;
	}

	@Override
	public void initComponents(View rootView) {
		StringBuilder names = new StringBuilder();
		for(CampusService service : this.campusServices) {
			// A newline goes before every name but the first, so services A, B and C give
			// "A\nB\nC" with no trailing newline; an empty list gives an empty body.
			if(names.length() > 0) {
				names.append('\n');
			}
			names.append(service.name);
		}
		showText(rootView, R.string.page_campus_services_title, names.toString());
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_SERVICES;
	}
}
