/*
 * Stores and reads string values in one app-private SharedPreferences file, through static helpers
 * that each take a Context, plus an instance form of getString that reuses the Context given at
 * construction.
 */
package com.minonor.waza.shop.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheManager {
	Context context;

	public CacheManager(Context context) {
		this.context = context;
	}

	public static void remove(Context context, String key) {
		// Every helper opens the same preferences name, so a value written by putString is the one
		// getString returns and remove deletes.
		SharedPreferences preferences = context.getSharedPreferences("app_shop_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.apply();
	}

	public static void putString(Context context, String key, String val) {
		SharedPreferences preferences = context.getSharedPreferences("app_shop_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, val);
		editor.apply();
	}

	public static String getString(Context context, String key, String defVal) {
		SharedPreferences preferences = context.getSharedPreferences("app_shop_preferences", Context.MODE_PRIVATE);
		return preferences.getString(key, defVal);
	}

	public String getString(String key, String defVal) {
		return getString(this.context, key, defVal);
	}

}
