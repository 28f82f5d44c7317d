/*
 * Shows one group thread as a single body text with its ids, an optional highlighted comment and
 * the thread's message, filled in when the page stack inflates the view.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of a group thread with its text, optionally highlighting one of its comments.
 */
public class ThreadPage extends AppPage {

	@NonNull
	public final SocialGroupThread thread;

	@Nullable
	public final Long commentId;

	public ThreadPage(@NonNull EditorHostView pageManager, @NonNull SocialGroupThread thread, @Nullable Long commentId) {
		super(pageManager);
		this.thread = thread;
		this.commentId = commentId;
	}

	@Override
	public void initComponents(View rootView) {
		String body = rootView.getContext().getString(R.string.page_thread_body, this.thread.id, this.thread.group_id);
		// The highlighted comment line is added only when commentId is not null, so it sits right
		// under the ids and before the message.
		body = withHighlighted(rootView, body, this.commentId);
		// The message is rich text, and only its plain messageText is appended after a blank line.
		// It is skipped when null, so no empty paragraph trails the body.
		String messageText = CommunityMessageData.fromRichText(this.thread.message).messageText;
		if(messageText != null) {
			body += "\n\n" + messageText;
		}
		showText(rootView, R.string.page_thread_title, body);
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.THREAD;
	}
}
