/*
 * Logs a user in and records the account's status in static fields of LinKeApp. change() POSTs the
 * user name, password, the app's cid and a fixed type of "1", then parse() checks resultcode and
 * returns the user id as a String. getNetDataForGet sends the same fields through XUtil and stores
 * the cid first; the caller gets the raw reply and can decode it with the static parse(), which
 * sets the same LinKeApp fields. Request and parse failures both surface as
 * OperationFailException.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.util.XUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class LoginGetData {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/androidQlogin.action");
	/**
	 * Field order matters: indexes 0 to 3 are the name, password, cid and type in change().
	 */
	private static final String[] QUERY = new String[] { "quserName",
			"Password", "cid", "type" };
	private String UserName;
	private String PassWord;

	String json;

	public LoginGetData(String UserName, String PassWord) {
		super();
		this.UserName = UserName;
		this.PassWord = PassWord;
	}

	/**
	 * The counter i only numbers the log lines, so the log shows how far the request got before a
	 * failure.
	 */
	public String change() {
		final AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(null);
		final HttpPost post = new HttpPost(URI);
		int i = 1;
		Log.e("Login", "==================" + i++);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.e("Login", "==================" + i++);
		params.add(new BasicNameValuePair(QUERY[0], UserName));
		params.add(new BasicNameValuePair(QUERY[1], PassWord));
		// cid is read from the running LinKeApp instance at call time, not passed in like the
		// credentials.
		params.add(new BasicNameValuePair(QUERY[2], LinKeApp
				.getLinkeAppication().getCid()));
		params.add(new BasicNameValuePair(QUERY[3], "1"));
		try {
			Log.e("Login", "==================" + i++);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			Log.e("Login", "==================" + i++);
			HttpResponse response = httpClient.execute(post);
			Log.e("Login", "==================" + i++);
			HttpEntity entity = response.getEntity();
			String json = EntityUtils.toString(entity, "UTF-8");
			Log.e("Login", "json====" + json.toString());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Log.e("net", "end: "
					+ simpleDateFormat.format(new Date()));
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			httpClient.close();
		}
	}

	/**
	 * get方式请求登录
	 */
	public static void getNetDataForGet(String quserName, String Password,
			String cid, Callback.CacheCallback<String> cacheCallback) {
		// 请求参数
		Map<String, String> json = new HashMap<String, String>();
		// The cid is saved through LinKeApp.spf before the request is queued, so it is stored even
		// if the login later fails.
		LinKeApp.spf.setcid(cid);
		json.put("quserName", quserName);
		json.put("Password", Password);
		json.put("cid", cid);
		json.put("type", "1");
		XUtil.Get(URI, json, cacheCallback);
	}

	/**
	 * Any resultcode other than 1 throws with the server's "msg". If "msg" itself is missing, the
	 * JSONException is caught below and the fallback message is used instead.
	 */
	public static String parse(String json) {
		Log.e("json", "json-------------------------------" + json);
		try {
			JSONObject jo = new JSONObject(json);
			int status = jo.getInt("resultcode");
			if (1 != status) {
				throw new OperationFailException(jo.getString("msg"));
			} else {
				// quser_id must be an integer in the reply; it is turned into a String for the
				// caller.
				String quser_id = String.valueOf(jo.getInt("quser_id"));
				// The static fields are set one after another. If a later key such as "isAudit" is
				// missing, REGISTER has already been updated while KIND and the flags keep their
				// old values.
				LinKeApp.REGISTER = jo.getString("invited");

				// 完善,审核状态
				int isAudit = jo.getInt("isAudit");
				LinKeApp.KIND = jo.getInt("kind");
				// isAudit 0 clears both flags, 1 sets only PERFECT, and 2 sets both. Any other
				// value leaves PERFECT and EXAMINE unchanged from the last login.
				if (isAudit == 0) {
					LinKeApp.PERFECT = false;
					LinKeApp.EXAMINE = false;
				} else if (isAudit == 1) {
					// 完善内容，未审核
					LinKeApp.PERFECT = true;
					LinKeApp.EXAMINE = false;
				} else if (isAudit == 2) {
					// 完善内容，已审核
					LinKeApp.PERFECT = true;
					LinKeApp.EXAMINE = true;
				}

				// 用户id
				return quser_id;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("无此用户", e);
		}
	}

}
