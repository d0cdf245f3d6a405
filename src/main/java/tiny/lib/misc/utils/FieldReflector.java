package tiny.lib.misc.utils;

import java.lang.reflect.Field;

/**
 * A field found by ReflectionUtils; valid is false when there was none, and get then gives null.
 */
public final class FieldReflector {

	public final boolean valid;
	private final Field field;

	FieldReflector(Field field) {
		this.field = field;
		this.valid = field != null;
	}

	public Object get(Object target) {
		try {
			return valid ? field.get(target) : null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public int getStaticInt() {
		try {
			return field.getInt(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
