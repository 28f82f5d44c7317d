/*
 * Shows a channel as a page. Its body is the channel body string formatted with the channel id,
 * passed through withHighlighted with the optional post id. Both ids are fixed at construction,
 * and analytics reports the page as CHANNEL.
 */
package channels;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of a channel, optionally highlighting one of its posts.
 */
public class ChannelPage extends AppPage {

	public final long channelId;

	/**
	 * Null when no post is to be highlighted.
	 */
	@Nullable
	public final Long highlightedPostId;

	/**
	 * Opens the channel with no post highlighted.
	 */
	public ChannelPage(@NonNull EditorHostView pageManager, long channelId) {
		this(pageManager, channelId, null);
	}

	public ChannelPage(@NonNull EditorHostView pageManager, long channelId, @Nullable Long highlightedPostId) {
		super(pageManager);
		this.channelId = channelId;
		this.highlightedPostId = highlightedPostId;
	}

	@Override
	public void initComponents(View rootView) {
		String body = rootView.getContext().getString(R.string.page_channel_body, this.channelId);
		showText(rootView, R.string.page_channel_title, withHighlighted(rootView, body, this.highlightedPostId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL;
	}
}
