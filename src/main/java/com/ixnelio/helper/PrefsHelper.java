/*
 * Static wrapper over one private SharedPreferences file named "prefs". setContext must be called
 * before use; until then the put methods do nothing and the get methods return their defaults.
 * Every write is committed synchronously, so it blocks the calling thread until it is stored.
 */
package com.ixnelio.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	/**
	 * Set once by setContext and read by every method; the class has no other state.
	 */
	private static Context context;
	private static String prefsName = "prefs";

	public static void setContext(Context context) {
		PrefsHelper.context = context;
	}

	/**
	 * Has no null check, but a null context throws inside the try and the catch turns the call
	 * into a no-op.
	 */
	public static void clearAll() {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static void putString(String key, String val) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, val);
			// commit writes synchronously, unlike apply; its success result is ignored.
			editor.commit();
		}
	}

	public static void putInt(String key, int val) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, val);
			editor.commit();
		}
	}

	public static void putBoolean(String key, boolean val) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, val);
			editor.commit();
		}
	}

	/**
	 * Both a null context and a missing key give "".
	 */
	public static String getString(String key) {
		if (context == null) {
			return "";
		}
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String value = prefs.getString(key, "");
		return value;
	}

	public static String getStringOrDefault(String key, String defaultValue) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			String value = prefs.getString(key, defaultValue);
			return value;
		}
		return defaultValue;
	}

	public static boolean getBoolean(String key) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			boolean value = prefs.getBoolean(key, false);
			return value;
		}
		return false;
	}

	public static boolean getBooleanOrDefault(String key, boolean def) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			boolean value = prefs.getBoolean(key, def);
			return value;
		}
		return def;
	}


	/**
	 * A missing key or a null context gives 0, so 0 cannot be told apart from never stored.
	 */
	public static int getInt(String key) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			int value = prefs.getInt(key, 0);
			return value;
		}
		return 0;
	}

	public static int getIntOrDefault(String key, int def) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			int value = prefs.getInt(key, def);
			return value;
		}
		return 0;
	}
}
