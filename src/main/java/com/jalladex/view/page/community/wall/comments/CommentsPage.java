/*
 * Shows the comments of the thread or post named by its params as a title and a text body, filled
 * in when the page stack inflates the view.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of the comments of a thread or a post.
 */
public class CommentsPage extends AppPage {

	@NonNull
	public final CommentsPageParams params;

	public CommentsPage(@NonNull EditorHostView pageManager, @NonNull CommentsPageParams params) {
		super(pageManager);
		this.params = params;
	}

	@Override
	public void initComponents(View rootView) {
		// isThread picks the thread or the post string, and withHighlighted adds a second line
		// only when highlightedCommentId is not null.
		String body = rootView.getContext().getString(this.params.isThread ? R.string.page_comments_thread_body : R.string.page_comments_post_body, this.params.postId);
		showText(rootView, R.string.page_comments_title, withHighlighted(rootView, body, this.params.highlightedCommentId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COMMENTS;
	}
}
