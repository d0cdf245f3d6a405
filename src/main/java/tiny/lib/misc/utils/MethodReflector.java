/*
 * Wraps a method that ReflectionUtils.findMethod has already made accessible. invoke passes the
 * arguments straight on (the target is null for static methods) and lets the reflection exceptions
 * through to the caller.
 */
package tiny.lib.misc.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method found by ReflectionUtils.
 */
public final class MethodReflector {

	private final Method method;

	MethodReflector(Method method) {
		this.method = method;
	}

	public Object invoke(Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}
}
