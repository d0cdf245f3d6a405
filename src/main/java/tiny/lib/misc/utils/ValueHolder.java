/*
 * Holds one shared value whose writes become visible to readers on other threads.
 */
package tiny.lib.misc.utils;

/**
 * A value handed between threads.
 */
public final class ValueHolder {

	/**
	 * volatile makes each set visible to later gets, but a get followed by a set is not atomic.
	 */
	private volatile Object value;

	public ValueHolder(Object value) {
		this.value = value;
	}

	public Object get() {
		return value;
	}

	public void set(Object value) {
		this.value = value;
	}
}
