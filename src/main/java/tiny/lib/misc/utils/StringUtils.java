/*
 * Null-tolerant string checks: null counts as empty, and two nulls count as equal.
 */
package tiny.lib.misc.utils;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
