/*
 * Asks the server to close a customer's order by posting the customer id to the close-order
 * endpoint. change() returns parse()'s result, which is null whenever the server puts 1 in
 * "record"; any other value throws OperationFailException with the server's "msg". Callers
 * therefore detect success by the absence of an exception, not by the returned value.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CloseListGetData {

	/**
	 * Computed once, when the class loads, from URLManage.server.
	 */
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/closeOrder.action");
	private static final String[] QUERY = { "customer_id" };
	
	private String customer_id;

	public CloseListGetData(String customer_id) {
		this.customer_id = customer_id;
	}

	public String change() {

		AndroidHttpClient client = AndroidHttpClient.newInstance(null);
		HttpPost post = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], customer_id));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String json = EntityUtils
					.toString(response.getEntity(), HTTP.UTF_8);
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			client.close();
		}
	}

	/**
	 * Example: {"record":1} returns null, and {"record":0,"msg":"m"} throws "m". A missing or
	 * non-integer "record" throws JSONException, reported as "暂无数据"; the OperationFailException is
	 * not caught here and propagates unchanged.
	 */
	private String parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int status = jo.getInt("record");
			if (1 != status) {
				throw new OperationFailException(jo.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
		return null;
	}
}
