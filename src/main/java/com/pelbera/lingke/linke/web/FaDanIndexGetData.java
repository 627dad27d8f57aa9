/*
 * Loads every index record for one user from the selectcustomer endpoint, without a state filter.
 * change() POSTs the single quser_id field, reads the body as UTF-8 and hands it to the private
 * parse(). Both network errors and JSON errors come out as OperationFailException.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pelbera.lingke.linke.datamodel.FaDanIndexData;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaDanIndexGetData {
	/**
	 * The final address comes from URLManage.server, and this URI is only used by change().
	 */
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/selectcustomer.action");
	private static final String[] QUERY = new String[] { "quser_id" };
	private String quser_id;
	private String TAG = "FaDanIndexGetData";
	public FaDanIndexGetData(String quser_id) {
		super();
		this.quser_id = quser_id;
	}

	/**
	 * Blocking call. The client made here is closed in finally whether the request, the read or
	 * the parse fails.
	 */
	public ArrayList<FaDanIndexData> change() {
		Log.e(TAG, "FaDanIndexGetData------------------------------------------1");
		final AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(null);
		final HttpPost post = new HttpPost(URI);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], quser_id));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			Log.e(TAG, "FaDanIndexGetData------------------------------------------2");
			String json = EntityUtils.toString(entity, "UTF-8");
			// An OperationFailException thrown by parse() is not an IOException, so it passes
			// through the catch below unchanged.
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			httpClient.close();
		}
	}

	/**
	 * Same record layout as the state-filtered fetch: a top-level "record" array of objects.
	 */
	private ArrayList<FaDanIndexData> parse(String json) {
		System.out.println(json);
		try {
			// A missing "record" key aborts with OperationFailException, while an empty array
			// returns an empty list.
			JSONArray ja = new JSONObject(json).getJSONArray("record");
			ArrayList<FaDanIndexData> list = new ArrayList<FaDanIndexData>();
			for (int i = 0; i < ja.length(); i++) {
				FaDanIndexData _data;
				JSONObject o = ja.getJSONObject(i);
				String state_c = o.optString("state_c");
				String customer_id = o.optString("customer_id");
				String k_name = o.optString("k_name");
				String k_phone1 = o.optString("k_phone1");
				String show_picture = o.optString("show_picture");
				String propertyName = o.optString("propertyName");
				// Missing or non-numeric key_cus becomes 0. The text fields fall back through
				// optString instead of throwing.
				int key_cus = o.optInt("key_cus",0);
				_data = new FaDanIndexData(state_c, customer_id, k_name,
						k_phone1, show_picture, propertyName, key_cus);
				list.add(_data);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}

}
