package com.jalladex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import java.util.List;

import app.navigation.NavigationController;

/**
 * The page manager: the stack of opened pages with a bar of tab badges below, and the controller the pages use.
 * Page changes run on the UI thread whatever thread asks for them.
 */
public class EditorHostView extends FrameLayout {

	@NonNull
	private final NavigationController controller;

	@NonNull
	private final MainViewPagesContainer pagesContainer;

	@NonNull
	private final Tabs tabs;

	public EditorHostView(@NonNull NavigationController controller) {
		// The view is built on the controller's activity, which also runs every page change.
		super(controller.getActivity());
		this.controller = controller;
		this.pagesContainer = new MainViewPagesContainer(controller.getActivity());
		this.tabs = new Tabs(controller.getActivity());
	}

	/**
	 * Returns the controller of the app
	 * @return
	 */
	@NonNull
	public NavigationController getController() {
		return this.controller;
	}

	/**
	 * Lays out the pages container and the tabs bar; called once before any page opens
	 */
	public void initialize() {
		this.setBackgroundColor(Color.WHITE);
		// Added first, so the tabs, added after, are drawn on top of the pages along the bottom
		// edge.
		this.addView(this.pagesContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(this.tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * Opens the given page on top of the others
	 * @param page
	 */
	public void openPage(@NonNull final AppPage page) {
		this.onUiThread(new Runnable() {
			@Override
			public void run() {
				EditorHostView.this.pagesContainer.openPage(page);
			}
		});
	}

	/**
	 * Closes the top page, then runs the given runnable
	 * @param afterBack
	 */
	public void goBack(@Nullable final Runnable afterBack) {
		this.onUiThread(new Runnable() {
			@Override
			public void run() {
				EditorHostView.this.pagesContainer.goBack(afterBack);
			}
		});
	}

	/**
	 * Returns the topmost opened page of the given class (or a subclass), null if there is none
	 * @param pageClass
	 * @return
	 */
	@Nullable
	public <T extends AppPage> T findPage(@NonNull Class<T> pageClass) {
		// Runs on the calling thread and reads the list as it is now; changes still queued by
		// onUiThread are not seen yet.
		List<AppPage> pages = this.pagesContainer.getPages();
		// Scans from the end, so the last page in the list counts as the topmost.
		for(int i = pages.size() - 1; i >= 0; i--) {
			if(pageClass.isInstance(pages.get(i))) {
				return pageClass.cast(pages.get(i));
			}
		}
		return null;
	}

	/**
	 * Closes every page and clears the badges
	 */
	public void reset() {
		this.onUiThread(new Runnable() {
			@Override
			public void run() {
				// Pages are closed before the badges are cleared, both within the same UI-thread
				// run.
				EditorHostView.this.pagesContainer.reset();
				EditorHostView.this.tabs.reset();
			}
		});
	}

	/**
	 * Returns the page stack
	 * @return
	 */
	@NonNull
	public MainViewPagesContainer getPagesContainer() {
		return this.pagesContainer;
	}

	/**
	 * Returns the tabs bar
	 * @return
	 */
	@NonNull
	public Tabs getTabs() {
		return this.tabs;
	}

	/**
	 * Runs the page change on the UI thread (at once when already there), marking the tabs busy meanwhile
	 * @param change
	 */
	private void onUiThread(@NonNull final Runnable change) {
		// runOnUiThread runs at once on the UI thread and posts otherwise, so a call from another
		// thread returns before the change is done.
		this.controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// busy is a flag, not a count: a change that starts another one on the UI thread
				// runs it at once, and the inner finally clears busy before the outer change ends.
				EditorHostView.this.tabs.busy = true;
				try {
					change.run();
				}
				finally {
					// In finally so a change that throws does not leave the tabs marked busy.
					EditorHostView.this.tabs.busy = false;
				}
			}
		});
	}

	/**
	 * The tabs bar: shows the badge count of each tab that has one
	 */
	public static class Tabs extends LinearLayout {

		//The badge counts by tab position
		private final SparseIntArray badgeCounts = new SparseIntArray();

		//The badge views by tab position
		private final SparseArray<TextView> badgeViews = new SparseArray<>();

		//True while a page change is under way
		private volatile boolean busy;

		public Tabs(@NonNull Context context) {
			super(context);
			this.setOrientation(HORIZONTAL);
			this.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		}

		/**
		 * Sets the badge count of the tab at the given position; 0 hides the badge
		 * @param position
		 * @param count
		 */
		public void setBadgeCount(final int position, final int count) {
			// The count is stored at once on the calling thread, so getBadgeCount can be ahead of
			// the badge that is shown.
			this.badgeCounts.put(position, count);
			if(Looper.myLooper() == Looper.getMainLooper()) {
				this.showBadge(position, count);
			}
			else {
				// Posts run in order on the main looper, so the count set last is the one shown.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Tabs.this.showBadge(position, count);
					}
				});
			}
		}

		/**
		 * Shows the badge view of the tab at the given position, on the UI thread
		 * @param position
		 * @param count
		 */
		private void showBadge(int position, int count) {
			TextView badgeView = this.badgeViews.get(position);
			if(badgeView == null) {
				badgeView = new TextView(this.getContext());
				badgeView.setTextColor(Color.rgb(0x21, 0x21, 0x21));
				// 8 dp in pixels, cut down by the int cast: density 2.0 gives 16 px, 1.5 gives 12.
				int padding = (int)(8 * this.getResources().getDisplayMetrics().density);
				badgeView.setPadding(padding, padding, padding, padding);
				this.badgeViews.put(position, badgeView);
				this.addView(badgeView);
			}
			// The text holds both the position and the count, formatted by the page_tab_badge
			// string.
			badgeView.setText(this.getContext().getString(R.string.page_tab_badge, position, count));
			// A view is created even for a count of 0, only hidden; views are appended in order of
			// first use, not by position.
			badgeView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		}

		/**
		 * Shows a badge on the given tab: its count becomes 1 if it had none
		 * @param tabId the tab position
		 */
		public void setBadge(int tabId) {
			// Only an absent or zero count is raised to 1; an existing count is kept, not
			// incremented.
			if(this.getBadgeCount(tabId) == 0) {
				this.setBadgeCount(tabId, 1);
			}
		}

		/**
		 * Returns the badge count of the tab at the given position, 0 if none
		 * @param position
		 * @return
		 */
		public int getBadgeCount(int position) {
			return this.badgeCounts.get(position, 0);
		}

		/**
		 * Returns true while a page is being opened or closed
		 * @return
		 */
		public boolean isBusy() {
			return this.busy;
		}

		/**
		 * Clears every badge
		 */
		void reset() {
			// Counts and views are cleared together; a badge post still queued afterwards creates
			// its view again.
			this.badgeCounts.clear();
			this.badgeViews.clear();
			this.removeAllViews();
		}
	}
}
