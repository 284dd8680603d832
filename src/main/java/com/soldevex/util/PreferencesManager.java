/*
 * Wraps one private SharedPreferences file behind typed get and set overloads. It hands out a
 * shared instance tied to the application context, which tests and screens reach through
 * getInstance.
 */
package com.soldevex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. One instance per application;
 * SharedPreferences may be read and written from any thread.
 */
public class PreferencesManager {
	private static final String PREF_NAME = "SoldeVexPreferences";
	private static PreferencesManager instance;
	private final Context appContext;
	private final SharedPreferences preferences;

	private PreferencesManager(Context appContext) {
		this.appContext = appContext;
		this.preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesManager getInstance(Context context) {
		// The application context is preferred so the cached instance holds no activity; a context
		// whose getApplicationContext returns null is used as it is.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A context different from the cached one replaces the instance, so a new application gets
		// its own preferences instead of a stale file handle.
		if (instance == null || instance.appContext != appContext) {
			instance = new PreferencesManager(appContext);
		}
		return instance;
	}

	/**
	 * Each getter returns defValue when the key is absent. Reading a key stored under another type
	 * throws ClassCastException from SharedPreferences.
	 */
	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getValue(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void setValue(String key, String value) {
		// apply updates memory at once and writes to disk in the background. A getValue right
		// after sees the new value, but a process crash before the write can lose it.
		preferences.edit().putString(key, value).apply();
	}

	public void setValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void setValue(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void clear() {
		// This removes every key in the file, including ones written by other code through the
		// same file name.
		preferences.edit().clear().apply();
	}
}
