package q5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import v5.Pair;

/**
 * Lenient readers of JSON values: a missing or null key gives the default.
 */
public final class JsonUtils {

	private JsonUtils() { }

	/**
	 * True when the key is present and not JSON null.
	 */
	public static boolean hasValue(@Nullable JSONObject json, @NonNull String key) {
		// has is also true for a key set to JSON null. Checking isNull too makes such a key read
		// as missing.
		return json != null && json.has(key) && !json.isNull(key);
	}

	public static boolean isNullOrEmpty(@Nullable String s) {
		return s == null || s.isEmpty();
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		// A present value that cannot be read as this type also gives the default, through opt.
		return hasValue(json, key) ? json.optBoolean(key, defaultValue) : defaultValue;
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		return hasValue(json, key) ? json.optInt(key, defaultValue) : defaultValue;
	}

	public static long getLong(JSONObject json, String key, long defaultValue) {
		return hasValue(json, key) ? json.optLong(key, defaultValue) : defaultValue;
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		return hasValue(json, key) ? json.optString(key, defaultValue) : defaultValue;
	}

	@Nullable
	public static Long getNullableLong(JSONObject json, String key) {
		// optLong with no default gives 0, so a present value that is not a number reads as 0, not
		// null.
		return hasValue(json, key) ? Long.valueOf(json.optLong(key)) : null;
	}

	@Nullable
	public static String getNullableString(JSONObject json, String key) {
		return hasValue(json, key) ? json.optString(key) : null;
	}

	/**
	 * The strings of the array under key; empty when the key has no value.
	 */
	@NonNull
	public static List<String> getStringList(JSONObject json, String key) {
		List<String> list = new ArrayList<>();
		JSONArray arr = hasValue(json, key) ? json.optJSONArray(key) : null;
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// optString gives the text of items that are not strings.
				list.add(arr.optString(i));
			}
		}
		return list;
	}

	/**
	 * Pairs read from an array of two-string arrays, [first, second]; empty when the key has no
	 * value.
	 */
	@NonNull
	public static List<Pair<String, String>> getPairList(JSONObject json, String key) {
		List<Pair<String, String>> list = new ArrayList<>();
		JSONArray arr = hasValue(json, key) ? json.optJSONArray(key) : null;
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// Unlike the other readers this throws JSONException when an item is not an array
				// or has fewer than two entries. Entries past the second are ignored.
				JSONArray entry = arr.getJSONArray(i);
				list.add(new Pair<>(entry.getString(0), entry.getString(1)));
			}
		}
		return list;
	}
}
