// Stand-in for the game engine com.wiyun.engine: a method of a target, found by a signature like "name(float)" and called by reflection.
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Matches a parameter type by full or simple class name, searching superclasses too; invoke
 * rethrows the method's unchecked exceptions unwrapped and wraps checked ones in RuntimeException.
 */
public class TargetSelector {
	private final Object target;
	private final Object[] args;
	private final Method method;

	public TargetSelector(Object target, String signature, Object[] args) {
		this.target = target;
		this.args = args == null ? new Object[0] : args;
		this.method = find(target.getClass(), signature);
	}

	private static Method find(Class<?> c, String signature) {
		String[] parts = signature.replace(" ", "").split("[(),]");
		String name = parts[0];
		String[] types = Arrays.copyOfRange(parts, 1, parts.length);
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Method m : k.getDeclaredMethods()) {
				if (m.getName().equals(name) && matches(m.getParameterTypes(), types)) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		throw new IllegalArgumentException("no method " + signature + " in " + c.getName());
	}

	private static boolean matches(Class<?>[] params, String[] types) {
		if (params.length != types.length)
			return false;
		for (int i = 0; i < params.length; i++) {
			if (!params[i].getName().equals(types[i]) && !params[i].getSimpleName().equals(types[i]))
				return false;
		}
		return true;
	}

	public void invoke() {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
