package tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import analytics.AnalyticsContextKey;
import analytics.AnalyticsEventKey;

/**
 * One tracked event, as sent to the API server.
 */
public class AnalyticsRecord {

	/** The context the event happened in */
	public final AnalyticsContextKey context;
	/** The tracked action */
	public final AnalyticsEventKey event;
	/** The context shown when the event was tracked */
	public final AnalyticsContextKey usedCurrentContext;
	/** A number for events that have one */
	@Nullable
	public final Long value;

	/**
	 * Nothing is checked here. A null context, event or used context fails only in toJSONObject.
	 */
	public AnalyticsRecord(AnalyticsContextKey context, AnalyticsEventKey event, AnalyticsContextKey usedCurrentContext, @Nullable Long value) {
		this.context = context;
		this.event = event;
		this.usedCurrentContext = usedCurrentContext;
		this.value = value;
	}

	/**
	 * Returns the record as JSON: the names of the contexts and event, and the value (null when none)
	 */
	@NonNull
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		// For the app's enums, name() is the constant's name, e.g. "GUEST_HOME".
		json.put("context", this.context.name());
		json.put("event", this.event.name());
		json.put("used_current_context", this.usedCurrentContext.name());
		// A missing value is written as JSON null, so the "value" key is always present.
		json.put("value", this.value == null ? JSONObject.NULL : this.value);
		return json;
	}
}
