/*
 * Wraps SharedPreferences for reading and writing single values by file name and key, each file
 * opened in private mode. Every call fetches the file again, and every write commits at once on
 * the calling thread, so a later read sees it. Reads fall back to a fixed default when the key is
 * missing.
 */
package com.garvinex.tjyp.client.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class OldLocalData {

	/**
	 * 清空PREFS_NAME中的全部内容
	 */
	public static void clearSP(Context context, String PREFS_NAME) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 删除key=KEY_NAME的内容
	 */
	public static void clearSP(Context context, String PREFS_NAME, String KEY_NAME) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(KEY_NAME);
		edit.commit();
	}

	public static boolean readBoolean(Context context, String PREFS_NAME,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads as false.
		return sp.getBoolean(key, false);
	}

	public static void writeBoolean(Context context, String PREFS_NAME,
			String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);

		edit.commit();
	}

	public static int readInt(Context context, String PREFS_NAME, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads as 0; a key holding another type makes SharedPreferences throw
		// ClassCastException.
		return sp.getInt(key, 0);
	}

	public static void writeInt(Context context, String PREFS_NAME,
			String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);

		edit.commit();
	}

	public static String readString(Context context, String PREFS_NAME,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Missing keys read as "", so a stored empty string and an absent one look the same.
		return sp.getString(key, "");
	}

	public static void writeString(Context context, String PREFS_NAME,
			String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static long readLong(Context context, String PREFS_NAME, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Missing keys read as -1, which callers cannot tell apart from a stored -1.
		return sp.getLong(key, -1);
	}

	public static void writeLong(Context context, String PREFS_NAME,
			String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static boolean isShowUpdateInfo(Context context, String prefs_name,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		// Unlike readBoolean this defaults to true, so the answer stays true until
		// writeShowUpdateInfo stores false for the key; together the two act as a one-time flag.
		return sp.getBoolean(key, true);
	}

	public static void writeShowUpdateInfo(Context context, String prefs_name,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(prefs_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Always writes false; within this class only clearSP, by removing the key, brings back
		// the true default.
		edit.putBoolean(key, false);
		edit.commit();
	}
}
