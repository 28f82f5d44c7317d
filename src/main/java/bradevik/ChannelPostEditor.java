/*
 * Drives one editor screen that either writes a new channel post or edits an existing channel post
 * or comment, depending on whether a post was supplied and on its runtime type. When editing,
 * initComponents loads the stored rich text into the message editor. On save, createSaveCallBack
 * reads the editor back, picks one of three server calls and returns that call's request callback
 * to the base fragment. For existing posts without interpolated rich text, the save sends a JSON
 * patch built on the original message_json in place of plain text and image ids.
 */
package bradevik;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.oitklamath.R;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.EditorHostView;

import java.util.List;

import org.json.JSONObject;

import ui.TextViewUtils;
import tracking.AnalyticsContext;

/**
 * Content editor for creating channel posts and editing channel posts and comments.
 *
 */
public final class ChannelPostEditor extends BaseEditorFragment
{
    /**
     * Channel that receives new posts; for edits it is copied from the post's channel_id.
     */
    private final long channelId;
    /**
     * Null means the editor creates a new post; otherwise it holds the post or comment being
     * edited, and its runtime type selects the edit call and the title.
     */
    @Nullable
    private final AbstractChannelPost post;
    
    public ChannelPostEditor(@NonNull final EditorHostView editorHostView, final long channelId)
    {
        this(editorHostView, channelId, null);
    }
    
    /**
     * Both public constructors go through here, so channelId and post stay consistent: either
     * there is no post, or channelId is the post's own channel.
     */
    private ChannelPostEditor(@NonNull final EditorHostView editorHostView, final long channelId, @Nullable final AbstractChannelPost post)
    {
        super(editorHostView);
        
        this.channelId = channelId;
        this.post = post;
    }
    
    public ChannelPostEditor(@NonNull final EditorHostView editorHostView, @NonNull final AbstractChannelPost post)
    {
        this(editorHostView, post.channel_id, post);
    }
    
    /**
     * Starts a create request and hands back its callback; it takes no JSON patch, so only text
     * and image ids reach the server.
     */
    @NonNull
    private AbstractRequestCallBack<?> newPostRequest(final long channelId, @Nullable final String message, @Nullable final List<String> message_image_ids)
    {
        final PostRequestCallBack rc = new PostRequestCallBack<>();
        controller.getServerApi().createChannelPost(channelId, message, message_image_ids, rc);
        return rc;
    }
    
    /**
     * Edits a comment by id, passing on whichever of plain text or patch createSaveCallBack filled
     * in.
     */
    @NonNull
    private AbstractRequestCallBack<?> editCommentRequest(final long comment_id, @Nullable final String message,
                                                          @Nullable final JSONObject message_json_patch, @Nullable final List<String> message_image_ids)
    {
        final PutRequestCallBack rc = new PutRequestCallBack<>();
        controller.getServerApi().editChannelComment(comment_id, message, message_json_patch, message_image_ids, rc);
        return rc;
    }
    
    @NonNull
    private AbstractRequestCallBack<?> editPostRequest(final long post_id, @Nullable final String message,
                                                       @Nullable final JSONObject message_json_patch, @Nullable final List<String> message_image_ids)
    {
        final PutRequestCallBack rc = new PutRequestCallBack<>();
        controller.getServerApi().editChannelPost(post_id, message, message_json_patch, message_image_ids, rc);
        return rc;
    }
    
    @Override
    protected Integer getMaxCharacters()
    {
        // Fixed limit that applies to new posts and to edits alike.
        return 750;
    }
    
    @NonNull
    @Override
    protected AbstractRequestCallBack<?> createSaveCallBack()
    {
        String message = getMessageEditor().getMessageText();
        final JSONObject message_json_patch;
        final List<String> message_image_ids;
        
        // A new post, or a post whose rich text is interpolated, is saved as plain text plus image
        // ids; only other existing posts are sent a rich-text patch.
        if ((post == null) || post.hasInterpolatedRichText)
        {
            // send text as message
            message_json_patch = null;
            message_image_ids = getMessageEditor().getImageIds();
        }
        else
        {
            // change the rich text of the message
            
            final List<WallImage> images = getMessageEditor().getImages();
            
            // Rebuilds rich text from the edited text and images, with the stored message_json as
            // the base for the patch.
            final CommunityMessageData data = new CommunityMessageData(message, images);
            message_json_patch = data.toRichText(post.message_json).toJSONObject();
            CommunityMessageData.stripRRTObjectFromDefaultableFields(message_json_patch);
            
            // Text and image ids are cleared so that the edit request carries only the patch.
            message = null;
            message_image_ids = null;
        }
        
        // Dispatch by runtime type: posts and comments are edited by their id, and anything else,
        // including a null post, creates a new post in channelId.
        if (post instanceof ChannelPost)
        {
            return editPostRequest(post.id, message, message_json_patch, message_image_ids);
        }
        if (post instanceof ChannelComment)
        {
            return editCommentRequest(post.id, message, message_json_patch, message_image_ids);
        }
        return newPostRequest(channelId, message, message_image_ids);
    }
    
    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext()
    {
        if (post instanceof ChannelPost)
        {
            return AnalyticsContext.NEW_CHANNEL_POST;
        }
        if (post instanceof ChannelComment)
        {
            return AnalyticsContext.WALL_COMMENT_EDIT;
        }
        return AnalyticsContext.NEW_CHANNEL_POST;
    }
    
    @Override
    protected int getTitleStringResId()
    {
        if (post instanceof ChannelPost)
        {
            return R.string.edit_post;
        }
        if (post instanceof ChannelComment)
        {
            return R.string.edit_comment_action;
        }
        return R.string.new_message;
    }
    
    @Override
    public void initComponents(final View rootView)
    {
        super.initComponents(rootView);
        
        if (post != null)
        {
            // Splits the stored rich text into plain text, images and a cards flag to prefill the
            // editor; this runs after super.initComponents so the base view setup is already in
            // place.
            final CommunityMessageData data = CommunityMessageData.fromRichText(post.message_json);
            
            TextViewUtils.setText(getMessageEditor().messageEditText, data.messageText);
            getMessageEditor().setImages(data.messageImages);
            getMessageEditor().setHasCards(data.hasCards);
        }
    }
}
