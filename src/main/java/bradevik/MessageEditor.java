/*
 * Holds one editor's text field, its cards hint view and its own list of images. setImages
 * replaces the list, and the getters return new lists, so callers can't change the stored images
 * through what they get back.
 */
package bradevik;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The message part of an editor: its text, its images and whether it holds cards.
 */
public final class MessageEditor
{
    public final EditText messageEditText;
    private final View cardsHint;
    private final List<WallImage> images = new ArrayList<>();
    
    MessageEditor(@NonNull final EditText messageEditText, @NonNull final View cardsHint)
    {
        this.messageEditText = messageEditText;
        this.cardsHint = cardsHint;
    }
    
    @NonNull
    public String getMessageText()
    {
        return messageEditText.getText().toString();
    }
    
    @NonNull
    public List<WallImage> getImages()
    {
        // A copy, so changes to the returned list don't reach the editor.
        return new ArrayList<>(images);
    }
    
    @NonNull
    public List<String> getImageIds()
    {
        // The ids come out in the same order as the images.
        final List<String> ids = new ArrayList<>();
        for (final WallImage image : images)
        {
            ids.add(image.id);
        }
        return ids;
    }
    
    public void setImages(@Nullable final List<WallImage> newImages)
    {
        // Clearing first makes this a full replacement; a null list leaves the editor with no
        // images.
        images.clear();
        if (newImages != null)
        {
            images.addAll(newImages);
        }
    }
    
    /**
     * Cards can't be edited here; a hint tells that they are kept.
     */
    public void setHasCards(final boolean hasCards)
    {
        // GONE rather than INVISIBLE, so a hidden hint takes no space in the layout.
        cardsHint.setVisibility(hasCards ? View.VISIBLE : View.GONE);
    }
}
