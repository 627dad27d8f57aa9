/*
 * Keeps login and first-use flags and user strings in the private user preferences file through
 * static methods. The constructor fills the static context, preferences and editor, so an instance
 * must exist before any static call, and each new instance replaces them for every caller.
 */
package com.pelbera.lingke.linke.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefencesUtils {
	static Context context;
	static SharedPreferences sp;
	static SharedPreferences.Editor editor;
	public SharePrefencesUtils(Context context){
		SharePrefencesUtils.context=context;
		sp=context.getSharedPreferences("user", Context.MODE_PRIVATE);
		editor=sp.edit();
	}

	public static void setSharePrefences(String key,String val){
		editor.putString(key, val);
		editor.commit();
	}

	public static void setSharePrefences(String username,String password,boolean isLogin){
		editor.putString("username", username);
		editor.putString("password", password);
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}
	public static String getSharePrefences(String key){
		// Returns an empty string, not null, for a missing key.
		return sp.getString(key, "");
	}
	/**
	 * Clears every key in the file, the username, password and flags included, and does nothing if
	 * no instance has been made.
	 */
	public static void clearSharePrefences(){
		if(editor!=null){
			editor.clear();
			editor.commit();
		}
	}


	public static  void setLogin(boolean login){
		editor.putBoolean("login", login);
		editor.commit();
	}
	public boolean getLogin(){
		return sp.getBoolean("login", false);
	}

	public static void setFirst(boolean first){
		editor.putBoolean("first", first);
		editor.commit();
	}
	public static boolean getFirst(){
		return sp.getBoolean("first", true);
	}

	}
