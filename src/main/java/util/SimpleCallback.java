package util;

/**
 * A callback to extend in place.
 */
public abstract class SimpleCallback<T> implements Callback<T> {
}
