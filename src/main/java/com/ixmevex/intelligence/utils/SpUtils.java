/*
 * Wraps one private SharedPreferences file behind static helpers, so callers pass only a Context
 * and never hold an editor. The typed pairs and the generic get and put read and write the same
 * keys. Every write goes through apply(), so it lands in memory at once and reaches disk in the
 * background.
 */
package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (file "sp_data"), cleared on logout. get and put pick the typed
 * getter or setter by the class of the default or value: String, Integer, Boolean, Float or
 * Long.
 */
public class SpUtils {

    /**
     * Every helper opens the file under this one name, so all keys share a single namespace and
     * clear() wipes them together.
     */
    private static final String FILE_NAME = "sp_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * The runtime class of value picks the setter. A null or any other type (Double, a set)
     * matches no branch, so apply() commits an empty edit and nothing is stored.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * The class of defValue picks the getter, so get(ctx, "count", 0) reads with getInt. A null
     * default matches no branch and comes back unchanged. A key stored under another type makes
     * the platform getter throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = sp(context);
        Object value = defValue;
        if (defValue instanceof String) {
            value = sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        }
        // Unchecked cast: T is whatever the caller typed defValue as, and it matches the value
        // only when the stored type agrees.
        return (T) value;
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
