package bradevik;

import android.widget.EditText;

import app.navigation.AppTestFixture;

import com.oohlala.oitklamath.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;

/**
 * Signs in the verified seed user, then opens editors through the page manager and saves them.
 */
public abstract class EditorTestFixture extends AppTestFixture {

	@Before
	public void signInFirst() {
		signIn();
	}

	/**
	 * Opens the editor, types the text and presses save; waits until the editor closes.
	 */
	void save(BaseEditorFragment editor, String text) {
		controller.getPageManager().openPage(editor);
		// The editor's view exists only once the page is open, so this waits before typing.
		waitFor(() -> top() == editor);
		((EditText)editor.getView().findViewById(R.id.editor_message)).setText(text);
		editor.getView().findViewById(R.id.editor_save).performClick();
		// The editor closes after the save completes, so later reads see the stored item.
		waitFor(() -> top() != editor);
	}

	/**
	 * The stored item of the collection whose id is textOrId, or whose rich text under key has it.
	 */
	static JSONObject find(String collection, String key, Object textOrId) {
		JSONArray items = stub.state().getJSONArray(collection);
		for(int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			// equals() is type-strict. A Long matches an id and a String matches the text, but an
			// Integer never matches a long id.
			if(textOrId.equals(item.getLong("id")) || textOrId.equals(item.getJSONObject(key).optString("text"))) {
				return item;
			}
		}
		// No match gives null, so callers chaining getLong or getJSONObject throw.
		return null;
	}
}
