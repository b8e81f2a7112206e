package com.android.pc.ioc.core.kernel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Replaces the android-ioc class helper: componentClass only.
 */
public class KernelClass {

	/** The Class of the first type argument (its raw class if parameterized), else Object.class. */
	public static Class<?> componentClass(Type type) {
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof ParameterizedType) {
				arg = ((ParameterizedType) arg).getRawType();
			}
			if (arg instanceof Class) {
				return (Class<?>) arg;
			}
		}
		return Object.class;
	}
}
