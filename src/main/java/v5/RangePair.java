package v5;

/**
 * A pair read as a range, from first to second.
 */
public class RangePair<F, S> extends Pair<F, S> {

	/**
	 * Adds no checks; first need not come before second.
	 */
	public RangePair(F first, S second) {
		super(first, second);
	}
}
