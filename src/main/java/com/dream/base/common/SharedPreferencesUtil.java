package com.dream.base.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Values kept in one preferences file. Objects are stored as their Gson JSON.
 */
public class SharedPreferencesUtil {
	/**
	 * AppUtils keeps its device token in this file too, so renaming it loses every stored value.
	 */
	private static final String FILE_NAME = "dream_base_preferences";
	private static final Gson gson = new Gson();

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores value as JSON; a null value removes the key.
	 */
	public static void setObject(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, gson.toJson(value));
		}
		// apply writes to disk in the background, but the new value is visible to later reads at
		// once.
		editor.apply();
	}

	/**
	 * Returns null when the key is absent or its value cannot be read as cls.
	 */
	public static <T> T getObject(Context context, String key, Class<T> cls) {
		String json;
		try {
			json = getPreferences(context).getString(key, null);
		} catch (ClassCastException e) {
			return null;
		}
		if (json == null) {
			return null;
		}
		try {
			// Stored JSON that no longer matches cls makes Gson throw, and null is returned
			// instead.
			return gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static void setInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		try {
			return getPreferences(context).getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void setString(Context context, String key, String value) {
		// A null value removes the key, as SharedPreferences.Editor.putString does.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		try {
			return getPreferences(context).getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}
}
