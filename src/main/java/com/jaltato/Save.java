/*
 * Static helpers that read and write named booleans and integers in one private preferences file,
 * fetching that file from the given Context on every call.
 */
package com.jaltato;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved flags and counters, in one SharedPreferences file. A missing boolean reads
 * false and a missing integer 0.
 */
public class Save {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("Save", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously, so a later get or has on any Context sees the value at
		// once.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean hasBoolean(Context context, String key) {
		// Checks only that the key exists, not its type, so it answers exactly as hasInteger does
		// for any stored key.
		return prefs(context).contains(key);
	}

	public static int getInteger(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void putInteger(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean hasInteger(Context context, String key) {
		return prefs(context).contains(key);
	}
}
