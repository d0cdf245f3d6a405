/*
 * Searches from the given class up through its superclasses and takes the first match, so a
 * subclass member hides a superclass member with the same name. Whatever it finds is made
 * accessible. A missing field gives an invalid FieldReflector; a missing method throws.
 */
package tiny.lib.misc.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Field and method lookups that also search the superclasses, non-public members included.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	public static FieldReflector getField(Class<?> c, String name) {
		// The loop ends after Object, whose superclass is null.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return new FieldReflector(f);
			} catch (NoSuchFieldException e) {
			}
		}
		return new FieldReflector(null);
	}

	public static MethodReflector findMethod(Class<?> c, String name, Class<?>... params) throws NoSuchMethodException {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				// The parameter types must match the declared ones exactly; passing a subtype will
				// not match.
				Method m = k.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return new MethodReflector(m);
			} catch (NoSuchMethodException e) {
			}
		}
		throw new NoSuchMethodException(c.getName() + "." + name);
	}
}
