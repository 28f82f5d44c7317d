package com.jalladex.studentlifemobileapi.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import q5.JsonUtils;

/**
 * A community message as the editors show it: plain text and images, read from and written to
 * its rich text. The rich text is a JSON object {"text": "...", "images": [{"id", "url"}...],
 * "cards": [...]}; each key may be left out, which means "", [] and [].
 */
public final class CommunityMessageData {

	private static final String KEY_TEXT   = "text";
	private static final String KEY_IMAGES = "images";
	private static final String KEY_CARDS  = "cards";

	public final @NonNull String messageText;
	public final @NonNull List<WallImage> messageImages;
	/**
	 * The rich text holds cards, which the editors keep but can't show.
	 */
	public final boolean hasCards;

	public CommunityMessageData(@Nullable String messageText, @Nullable List<WallImage> messageImages) {
		this(messageText, messageImages, false);
	}

	private CommunityMessageData(@Nullable String messageText, @Nullable List<WallImage> messageImages, boolean hasCards) {
		this.messageText   = messageText == null ? "" : messageText;
		// A given list is kept, not copied, so later changes to it show in messageImages.
		this.messageImages = messageImages == null ? new ArrayList<WallImage>() : messageImages;
		this.hasCards      = hasCards;
	}

	public static CommunityMessageData fromRichText(@Nullable JSONObject richText) {
		if (richText == null) {
			return new CommunityMessageData(null, null);
		}
		// Without an images value the constructor falls back to an empty list; an images value
		// that is not an array throws.
		List<WallImage> images = JsonUtils.hasValue(richText, KEY_IMAGES) ? ResourceFactory.createResourcesListFromJSON(WallImage.class, richText, KEY_IMAGES) : null;
		// optJSONArray gives null for a missing or non-array value, so only a non-empty cards
		// array sets hasCards.
		JSONArray cards = richText.optJSONArray(KEY_CARDS);
		return new CommunityMessageData(JsonUtils.getString(richText, KEY_TEXT, ""), images, cards != null && cards.length() > 0);
	}

	/**
	 * The rich text of this message as an edit of the stored one: text and images replace the
	 * stored ones, everything else (the cards) stays.
	 */
	public RichTextEdit toRichText(@Nullable JSONObject storedMessageJson) {
		// With no stored message, every non-default field goes into the patch.
		JSONObject stored = storedMessageJson == null ? new JSONObject() : storedMessageJson;
		JSONArray images = new JSONArray();
		for (WallImage image : messageImages) {
			images.put(new JSONObject().put("id", image.id).put("url", image.url));
		}
		JSONObject patch = new JSONObject();
		// Empty text counts as the default: clearing the text removes a stored text key, and "" is
		// never sent.
		putChange(patch, stored, KEY_TEXT, messageText.isEmpty() ? null : messageText);
		// No images is the default too, so removing every image sends "images": null when images
		// were stored.
		putChange(patch, stored, KEY_IMAGES, images.length() == 0 ? null : images);
		return new RichTextEdit(patch);
	}

	/**
	 * Puts the new value of key in the patch when it differs from the stored one; a null value
	 * (the default) removes a stored key with JSON null.
	 */
	private static void putChange(JSONObject patch, JSONObject stored, String key, @Nullable Object value) {
		if (value == null) {
			if (stored.has(key)) {
				patch.put(key, JSONObject.NULL);
			}
		} else if (!stored.has(key) || !String.valueOf(stored.opt(key)).equals(value.toString())) {
			patch.put(key, value);
		}
	}

	/**
	 * Removes the keys whose value is their default ("" text, no images, no cards); JSON null, which
	 * removes a key in a patch, stays.
	 */
	public static void stripRRTObjectFromDefaultableFields(@NonNull JSONObject richText) {
		// Only an exact "" is removed; JSON null is not equal to "" and stays, so a removal in a
		// patch survives.
		if ("".equals(richText.opt(KEY_TEXT))) {
			richText.remove(KEY_TEXT);
		}
		for (String key : new String[] { KEY_IMAGES, KEY_CARDS }) {
			Object value = richText.opt(key);
			if (value instanceof JSONArray && ((JSONArray) value).length() == 0) {
				richText.remove(key);
			}
		}
	}

	/**
	 * An edit of a stored rich text.
	 */
	public static final class RichTextEdit {

		private final JSONObject patch;

		private RichTextEdit(JSONObject patch) {
			this.patch = patch;
		}

		/**
		 * The edit as an RFC 7396 merge patch of the stored rich text.
		 */
		public JSONObject toJSONObject() {
			return patch;
		}
	}
}
