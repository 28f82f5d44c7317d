/*
 * Drives one editor screen that creates a new thread in a group or edits an existing thread,
 * depending on whether a thread was supplied. initComponents sets the title and, for edits, fills
 * the editor from the thread's stored message. createSaveCallBack then sends the editor's plain
 * text and image ids to either the create call or the edit call and returns its request callback.
 * Unlike the channel editor, edits here resend plain text and never build a rich-text patch.
 */
package bradevik;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.oitklamath.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.EditorHostView;

import java.util.List;

import group.GroupUtils;
import ui.TextViewUtils;
import tracking.AnalyticsContext;

/**
 * Content editor for creating and editing group threads.
 *
 */
public final class GroupThreadEditor extends BaseEditorFragment
{
    /**
     * Group that receives new threads and whose settings set the character limit; for edits it
     * comes from the thread's group_id.
     */
    private final long groupId;
    /**
     * Null in create mode; otherwise the thread being edited, whose id is the target of the
     * update.
     */
    @Nullable
    private final SocialGroupThread thread;
    
    public GroupThreadEditor(final EditorHostView hostView, final long groupId)
    {
        this(hostView, groupId, null);
    }
    
    /**
     * Both public constructors go through here, so groupId and thread stay consistent.
     */
    private GroupThreadEditor(final EditorHostView hostView, final long groupId, @Nullable final SocialGroupThread thread)
    {
        super(hostView);
        
        this.groupId = groupId;
        this.thread = thread;
    }
    
    public GroupThreadEditor(final EditorHostView hostView, @NonNull final SocialGroupThread thread)
    {
        this(hostView, thread.group_id, thread);
    }
    
    @NonNull
    private AbstractRequestCallBack<?> updateThreadRequest(final long thread_id, final String message, final List<String> message_image_ids)
    {
        final PutRequestCallBack rc = new PutRequestCallBack<>();
        controller.getServerApi().editGroupThread(thread_id, message, message_image_ids, rc);
        return rc;
    }
    
    @NonNull
    private AbstractRequestCallBack<?> newThreadRequest(final long group_id, final String message, final List<String> message_image_ids)
    {
        final PostRequestCallBack rc = new PostRequestCallBack<>();
        controller.getServerApi().createGroupThread(group_id, message, message_image_ids, rc);
        return rc;
    }
    
    @Override
    @Nullable
    protected Integer getMaxCharacters()
    {
        // Looked up per group through the controller and may be null, as the annotation allows.
        return GroupUtils.getMaxMessageLength(controller, groupId);
    }
    
    @NonNull
    @Override
    protected AbstractRequestCallBack<?> createSaveCallBack()
    {
        final String message = getMessageEditor().getMessageText();
        // Without a thread the message goes to groupId as a new thread; otherwise it replaces the
        // thread's text and images by thread id.
        if (thread == null)
        {
            return newThreadRequest(groupId, message, getMessageEditor().getImageIds());
        }
        return updateThreadRequest(thread.id, message, getMessageEditor().getImageIds());
    }
    
    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext()
    {
        // The same analytics context is reported for creating and for editing.
        return AnalyticsContext.ADD_CLASS_WALL_POST;
    }
    
    @Override
    public void initComponents(final View rootView)
    {
        super.initComponents(rootView);
        
        if (thread == null)
        {
            setTitleComponentText(R.string.new_message);
        }
        else
        {
            setTitleComponentText(R.string.edit_post);
            
            // Parses the stored message as rich text into plain text and images; no cards flag is
            // set here.
            final CommunityMessageData data = CommunityMessageData.fromRichText(thread.message);
            TextViewUtils.setText(getMessageEditor().messageEditText, data.messageText);
            getMessageEditor().setImages(data.messageImages);
        }
    }
}
