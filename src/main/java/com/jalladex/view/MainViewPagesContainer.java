package com.jalladex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.page.AppPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page stack: each opened page's view lies on top of the others, only the top one is shown.
 */
public class MainViewPagesContainer extends FrameLayout {

	//The opened pages, bottom first
	private final List<AppPage> pages = new ArrayList<>();

	public MainViewPagesContainer(@NonNull Context context) {
		super(context);
	}

	/**
	 * Inflates the page's layout, fills it and shows it on top of the stack
	 * @param page
	 */
	void openPage(@NonNull AppPage page) {
		// The view is built before the old top is hidden or the page is pushed, so if createView
		// throws, the stack and its views stay unchanged.
		View rootView = page.createView(this);
		AppPage previousTop = this.getTopPage();
		// The previous top is only hidden, not removed, so removePage can show it again as it was.
		if(previousTop != null && previousTop.getView() != null) {
			previousTop.getView().setVisibility(View.GONE);
		}
		this.pages.add(page);
		this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Removes the top page, then runs the given runnable
	 * @param afterBack
	 */
	void goBack(@Nullable Runnable afterBack) {
		AppPage topPage = this.getTopPage();
		if(topPage != null) {
			this.removePage(topPage);
		}
		if(afterBack != null) {
			afterBack.run();
		}
	}

	/**
	 * Removes the given page from the stack wherever it is; does nothing if it is not opened
	 * @param page
	 */
	public void removePage(@NonNull AppPage page) {
		// A page that is not in the stack is ignored, so closing a page twice does nothing the
		// second time.
		if(!this.pages.remove(page)) {
			return;
		}
		this.removeView(page.getView());
		// When a page below the top is removed, the top stays the same and is already visible.
		AppPage topPage = this.getTopPage();
		if(topPage != null && topPage.getView() != null) {
			topPage.getView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes every page
	 */
	void reset() {
		this.pages.clear();
		// Views are dropped as well, so no hidden page view is left behind.
		this.removeAllViews();
	}

	/**
	 * Returns the page on top of the stack, null if there is none
	 * @return
	 */
	@Nullable
	public AppPage getTopPage() {
		return this.pages.isEmpty() ? null : this.pages.get(this.pages.size() - 1);
	}

	/**
	 * Returns the pages that can be seen: the top page, or none
	 * @return
	 */
	@NonNull
	public List<AppPage> getTopVisiblePages() {
		AppPage topPage = this.getTopPage();
		return topPage == null ? Collections.<AppPage>emptyList() : Collections.singletonList(topPage);
	}

	/**
	 * Returns the opened pages, bottom first
	 * @return
	 */
	@NonNull
	public List<AppPage> getPages() {
		// This is a copy, so callers cannot change the stack through it.
		return new ArrayList<>(this.pages);
	}
}
