package analytics;

/**
 * Names the place (page or state of the app) an analytics event happened in.
 */
public interface AnalyticsContextKey {

	/**
	 * Same signature as an enum's name(), so an enum can implement this directly.
	 */
	String name();
}
