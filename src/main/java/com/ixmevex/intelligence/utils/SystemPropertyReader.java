/*
 * Reads Android system properties by reflection on SystemProperties.get(String), which is looked
 * up once when the class loads. getProperty returns the trimmed value, or the caller's default
 * when the lookup found nothing, the call throws, or the value is null or blank.
 */
package com.ixmevex.intelligence.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyReader {

	/**
	 * Resolved once at class init; if the class or method cannot be found it stays null and
	 * getProperty always returns the default.
	 */
	private static final Method getPropertyMethod =
		findGetMethod(loadClass2("android.os.SystemProperties"));

	/**
	 * Tries Class.forName first and then the system class loader; null if both fail.
	 */
	private static Class<?> loadClass2(final String className) {
		try {
			Class<?> systemPropClass = Class.forName(className);
			if (null == systemPropClass)
				throw new ClassNotFoundException();
			return systemPropClass;
		} catch (ClassNotFoundException cnfe) {
			try {
				ClassLoader propLoader = ClassLoader.getSystemClassLoader();
				return propLoader.loadClass(className);
			} catch (ClassNotFoundException ignore) {
			}
		}
		return null;
	}

	public static String getProperty(final String property, final String defValue) {
		if (null != getPropertyMethod) {
			try {
				final String val = (String) getPropertyMethod.invoke(null, property);
				// For example, "  abc " returns "abc", while "   " returns defValue.
				return valueOrDefault(emptyToNull(val), defValue);
			} catch (Exception ignore) {
			}
		}
		return defValue;
	}

	private static String emptyToNull(final String in) {
		String trimmed = trimOrNull(in);
		return TextUtils.isEmpty(trimmed) ? null : trimmed;
	}

	private static Method findGetMethod(final Class<?> systemProperties) {
		try {
			if (null == systemProperties) return null;
			return systemProperties.getMethod("get", String.class);
		} catch (Exception ignore) {
		}
		return null;
	}

	private static String trimOrNull(String in) {
		if (null == in) return null;
		return in.trim();
	}


	private static String valueOrDefault(final String in, final String def) {
		if (null == in) return def;
		return in;
	}

}
