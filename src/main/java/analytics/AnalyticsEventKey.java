package analytics;

/**
 * Names an action tracked by analytics.
 */
public interface AnalyticsEventKey {

	/**
	 * Same signature as an enum's name(), so an enum can implement this directly.
	 */
	String name();
}
