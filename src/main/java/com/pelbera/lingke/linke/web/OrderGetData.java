/*
 * Submits an appointment for a customer to the addAppointTime endpoint. change() POSTs the
 * customer id, date, status and user id, and parse() reads the "record" field as a result code. On
 * success the method returns null; otherwise it throws OperationFailException carrying the
 * server's message.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGetData {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/addAppointTime.action");
	/**
	 * Order must match the fields sent in change(): customer_id, date, status, quser_id.
	 */
	private static final String[] QUERY = new String[] { "customer_id", "date",
			"status","quser_id" };
	private String customer_id;
	private String date;
	private String status;
	private String quser_id;

	public OrderGetData(String customer_id, String date, String status,String quser_id) {
		super();
		this.customer_id = customer_id;
		this.date = date;
		this.status = status;
		this.quser_id = quser_id;
	}

	/**
	 * Blocking POST. A null return means the server accepted the request; every failure arrives as
	 * an exception, never as a return value.
	 */
	public String change() {
		final AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(null);
		final HttpPost post = new HttpPost(URI);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], customer_id));
		params.add(new BasicNameValuePair(QUERY[1], date));
		params.add(new BasicNameValuePair(QUERY[2], status));
		params.add(new BasicNameValuePair(QUERY[3], quser_id));
		System.out.println("--==--"+customer_id+"---"+date+"---"+status+"---"+quser_id);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			String json = EntityUtils.toString(entity, "UTF-8");
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			httpClient.close();
		}
	}

	/**
	 * Here "record" is an integer result code, not an array as in the list fetches.
	 */
	private String parse(String json) {
		System.out.println(json);
		try {
			JSONObject jo = new JSONObject(json);
			int status = jo.getInt("record");
			// Any value but 1 counts as failure. If "msg" is missing, the JSONException is caught
			// below and the fallback message replaces it.
			if (1 != status) {
				throw new OperationFailException(jo.getString("msg"));
			} else {
				// Nothing is read from a successful reply, so callers only learn that it worked.
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}

}
