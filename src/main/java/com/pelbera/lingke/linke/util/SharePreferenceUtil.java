/*
 * Wraps one private preferences file named by the caller, with typed accessors for the login and
 * first-use flags and several user strings. The editor is made once in the constructor and reused,
 * and every setter commits at once, so the value is written before the setter returns.
 */
package com.pelbera.lingke.linke.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;


	public SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	
	public void setLogin(boolean login) {
		editor.putBoolean("login", login);
		editor.commit();
	}

	public boolean getLogin() {
		return sp.getBoolean("login", false);
	}


	//是否是首次使用本软件
	public void setFirst(boolean first) {
		editor.putBoolean("first", first);
		editor.commit();
	}

	public boolean getFirst() {
		// Defaults to true, so a file without the key reports first use.
		return sp.getBoolean("first", true);
	}


		public void setheadpicture(String headpicture) {
			editor.putString("headpicture", headpicture);
			editor.commit();
		}
		public String  getHeadpicture(){
			// The string getters return null for keys that were never set.
			return sp.getString("headpicture", null);
		}


	public void setquserName(String quseName) {
		editor.putString("quserName", quseName);
		editor.commit();
	}public String  getquserName(){
		return sp.getString("quserName", null);
	}
	public void setquser_id(String quser_id) {
		editor.putString("quser_id", quser_id);
		editor.commit();
	}
	public void setcid(String cid) {
		editor.putString("cid", cid);
		editor.commit();
	}
	public String  getcid(){
		return sp.getString("cid", null);
	}public String  getquser_id(){
		return sp.getString("quser_id", null);
	}

	public void setquserPhone(String quserPhone) {
		editor.putString("quserPhone", quserPhone);
		editor.commit();
	}public String  getquserPhone(){
		return sp.getString("quserPhone", null);
	}

	public void setPwd(String pwd) {
		// Stored under the key quserPassword, so code that reads the file directly must use that
		// name.
		editor.putString("quserPassword", pwd);
		editor.commit();
	}
	public String  getPwd(){
		return sp.getString("quserPassword", null);
	}

	}
