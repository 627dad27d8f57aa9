/*
 * Stores, reads and removes strings in the private bs_preference file through static methods.
 * Whichever method runs first caches the SharedPreferences in a static field, and later calls
 * reuse it without using their context.
 */
package com.pelbera.lingke.linke.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 文件
 */
public class MySharedPreferences {
	private static final String BEST_SECRETARY = "bs_preference";
	public static SharedPreferences mSharedPreferences;

	/**
	 * 存储shareer文件
	 *
	 * @param ctx
	 * @param key
	 * @param value
	 */
	public static void save(Context ctx, String key, String value) {
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx.getSharedPreferences(BEST_SECRETARY,
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putString(key, value);
		// commit writes synchronously before it returns, and its success flag is ignored.
		ed.commit();
	}

	/**
	 * 通过key得到value的值
	 *
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static String getValueByKey(Context ctx, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx.getSharedPreferences(BEST_SECRETARY,
					Context.MODE_PRIVATE);
		}
		// Returns null when the key was never saved or has been removed.
		return mSharedPreferences.getString(key, null);
	}

	/**
	 * 清除key对应的存储
	 *
	 * @param ctx
	 * @param key
	 */
	public static void remove(Context ctx, String key) {
		if (mSharedPreferences == null)
			mSharedPreferences = ctx.getSharedPreferences(BEST_SECRETARY,
					Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.remove(key);
		ed.commit();
	}

}
