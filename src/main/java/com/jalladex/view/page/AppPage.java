package com.jalladex.view.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.view.EditorHostView;
import com.oohlala.oitklamath.R;

import app.navigation.NavigationController;
import tracking.AnalyticsContext;

/**
 * A page shown by the page manager: it inflates its layout, fills it in initComponents and names its analytics context.
 */
public abstract class AppPage {

	//The page manager showing this page
	protected final EditorHostView pageManager;

	//The controller of the app
	protected final NavigationController controller;

	//The root view, set once the page is opened
	@Nullable
	private View view;

	public AppPage(@NonNull EditorHostView pageManager) {
		this.pageManager = pageManager;
		// The controller is read once here, when the page is built.
		this.controller = pageManager.getController();
	}

	/**
	 * Returns the root view of the page, null until the page is opened
	 * @return
	 */
	@Nullable
	public View getView() {
		return this.view;
	}

	/**
	 * Returns the layout the page inflates
	 * @return
	 */
	protected int getLayoutResId() {
		// Any layout used with showText must hold TextViews with the page_title and page_body ids,
		// or the lookup there fails.
		return R.layout.page_simple;
	}

	/**
	 * Fills the inflated layout of the page
	 * @param rootView
	 */
	public void initComponents(View rootView) {
	}

	/**
	 * Returns the analytics context of the page
	 * @return
	 */
	public abstract AnalyticsContext getAnalyticsCurrentContext();

	/**
	 * Removes this page from the page manager
	 */
	public void close() {
		// Does nothing if the page was already removed, because removePage ignores pages that are
		// not in the stack.
		this.pageManager.getPagesContainer().removePage(this);
	}

	/**
	 * Inflates the layout of the page into the given parent (not attached) and fills it; called by the pages container
	 * @param parent
	 * @return the root view
	 */
	@NonNull
	public final View createView(@NonNull ViewGroup parent) {
		// attachToRoot is false: the parent only supplies layout params, and the container adds
		// the view itself.
		View rootView = LayoutInflater.from(parent.getContext()).inflate(this.getLayoutResId(), parent, false);
		// The view is set before initComponents runs, so getView already returns it there.
		this.view = rootView;
		this.initComponents(rootView);
		return rootView;
	}

	/**
	 * Shows the given title and body on the page_title and page_body views of the root view
	 * @param rootView
	 * @param titleRes
	 * @param body
	 */
	protected static void showText(@NonNull View rootView, @StringRes int titleRes, @NonNull String body) {
		((TextView)rootView.findViewById(R.id.page_title)).setText(titleRes);
		((TextView)rootView.findViewById(R.id.page_body)).setText(body);
	}

	/**
	 * Returns the body with a line naming the highlighted item added when there is one
	 * @param rootView
	 * @param body
	 * @param highlightedId
	 * @return
	 */
	@NonNull
	protected static String withHighlighted(@NonNull View rootView, @NonNull String body, @Nullable Long highlightedId) {
		if(highlightedId == null) {
			return body;
		}
		// For example, with highlightedId 42 this returns the body, a newline, then
		// page_highlighted formatted with 42.
		return body + "\n" + rootView.getContext().getString(R.string.page_highlighted, highlightedId);
	}
}
