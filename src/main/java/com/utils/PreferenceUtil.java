/*
 * Wraps one SharedPreferences file opened in private mode. The constructor binds the file once,
 * the typed getters read a single key with a caller default, and setPreference writes a whole map
 * through one editor.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed access to one SharedPreferences file.
 */
public class PreferenceUtil {
	private SharedPreferences sp;

	public PreferenceUtil(Context context, String fileName) {
		// MODE_PRIVATE keeps the file to this app, and every later call reuses this one handle.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getPreference(String key, String def) {
		return sp.getString(key, def);
	}

	public int getPreference(String key, int def) {
		return sp.getInt(key, def);
	}

	public boolean getPreference(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	/**
	 * Stores each value by its runtime type, so the typed getters read it back.
	 */
	public void setPreference(HashMap<String, Object> map) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) v);
			} else if (v == null) {
				// A null value deletes the key, so the typed getters then return their default.
				editor.remove(e.getKey());
			} else {
				// Any other type, such as Long or Float, is stored as its toString text, so only
				// the String getter reads it back.
				editor.putString(e.getKey(), v.toString());
			}
		}
		// commit writes synchronously, so the values are readable as soon as this returns.
		editor.commit();
	}
}
