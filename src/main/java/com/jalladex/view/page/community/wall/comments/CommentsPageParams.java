package com.jalladex.view.page.community.wall.comments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a comments page shows: the comments of a thread, or of a post with one comment highlighted.
 */
public final class CommentsPageParams {

	//The thread or post whose comments are shown
	public final long postId;

	//True if postId is a thread
	public final boolean isThread;

	//The comment to highlight, null for none
	@Nullable
	public final Long highlightedCommentId;

	/**
	 * Private so params come only from the factories, which fix isThread.
	 */
	private CommentsPageParams(long postId, boolean isThread, @Nullable Long highlightedCommentId) {
		this.postId = postId;
		this.isThread = isThread;
		this.highlightedCommentId = highlightedCommentId;
	}

	/**
	 * The comments of the given thread
	 * @param threadId
	 * @return
	 */
	@NonNull
	public static CommentsPageParams forThread(long threadId) {
		// A thread never has a highlighted comment.
		return new CommentsPageParams(threadId, true, null);
	}

	/**
	 * The comments of the given post, highlighting the given reply
	 * @param parentPostId
	 * @param replyId
	 * @return
	 */
	@NonNull
	public static CommentsPageParams forReply(long parentPostId, @Nullable Long replyId) {
		// Builds the same params as forComment: a reply is highlighted like a comment under its
		// parent post. A null replyId highlights nothing.
		return new CommentsPageParams(parentPostId, false, replyId);
	}

	/**
	 * The comments of the given post, highlighting the given comment
	 * @param postId
	 * @param commentId
	 * @return
	 */
	@NonNull
	public static CommentsPageParams forComment(long postId, @Nullable Long commentId) {
		return new CommentsPageParams(postId, false, commentId);
	}
}
