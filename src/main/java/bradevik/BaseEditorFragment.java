/*
 * Base for pages that edit one message. initComponents binds the title view, the message field
 * with an optional length limit and the save button, then builds the MessageEditor that subclasses
 * read through getMessageEditor, so that getter and setTitleComponentText only work after it.
 * Saving refuses a blank message that has no images. Otherwise the save request that the subclass
 * starts is awaited inside a progress run, and its result is handled on the UI thread: the page
 * closes when a resource comes back, and the API error is shown otherwise.
 */
package bradevik;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.NavigationController;

import com.oohlala.oitklamath.R;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;

import ui.TextViewUtils;

/**
 * A page that edits one message: a title, the message editor and a save button. Saving runs the
 * request behind a progress dialog and closes the editor when it succeeds.
 */
public abstract class BaseEditorFragment extends AppPage
{
    /**
     * Both fields are set in initComponents and stay null before it runs.
     */
    private TextView titleView;
    private MessageEditor messageEditor;
    
    protected BaseEditorFragment(@NonNull final EditorHostView editorHostView)
    {
        super(editorHostView);
    }
    
    /**
     * Starts the save request; the returned callback completes with its result.
     */
    @NonNull
    protected abstract AbstractRequestCallBack<?> createSaveCallBack();
    
    /**
     * The message length limit, null for none.
     */
    @Nullable
    protected Integer getMaxCharacters()
    {
        // Null means no length filter is installed on the message field.
        return null;
    }
    
    protected int getTitleStringResId()
    {
        return R.string.new_message;
    }
    
    protected final void setTitleComponentText(final int stringResId)
    {
        titleView.setText(stringResId);
    }
    
    @NonNull
    protected final MessageEditor getMessageEditor()
    {
        return messageEditor;
    }
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.editor_page;
    }
    
    @Override
    public void initComponents(final View rootView)
    {
        // The base page setup runs first, before this page looks up its views.
        super.initComponents(rootView);
        
        titleView = rootView.findViewById(R.id.editor_title);
        setTitleComponentText(getTitleStringResId());
        final EditText messageEditText = rootView.findViewById(R.id.editor_message);
        final Integer maxCharacters = getMaxCharacters();
        if (maxCharacters != null)
        {
            // LengthFilter caps both typed and pasted text; for example, a limit of 280 stops
            // input at 280 characters.
            messageEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCharacters) });
        }
        messageEditor = new MessageEditor(messageEditText, rootView.findViewById(R.id.editor_cards_hint));
        // The cards hint starts hidden; a subclass can show it after this by calling
        // setHasCards(true).
        messageEditor.setHasCards(false);
        rootView.findViewById(R.id.editor_save).setOnClickListener(v -> save());
    }
    
    /**
     * Refuses an empty message without images; else sends it and waits for the result.
     */
    void save()
    {
        // Trimming makes a message of only spaces count as empty; images alone are enough to allow
        // a save.
        if (getMessageEditor().getMessageText().trim().isEmpty() && getMessageEditor().getImages().isEmpty())
        {
            TextViewUtils.showMessage(controller.getActivity(), R.string.editor_empty_message);
            return;
        }
        controller.runWithProgress(new NavigationController.ProgressRequest()
                .setMessageRes(R.string.loading)
                .setAction(() -> {
                    // createSaveCallBack runs inside the progress action, so the request starts
                    // there, and the action waits for its result.
                    final SLMAPIWebServiceCaller.SLMAPIRequestResult<?> result = createSaveCallBack().waitAndGetResult();
                    controller.getActivity().runOnUiThread(() -> {
                        if (result != null && result.resource != null)
                        {
                            close();
                        }
                        else
                        {
                            // A null result carries no HTTP code, so -1 is reported in its place.
                            controller.showApiError(result == null ? -1 : result.getHttpResponseCode());
                        }
                    });
                }));
    }
}
