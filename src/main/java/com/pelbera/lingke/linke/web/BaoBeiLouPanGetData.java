/*
 * Posts a region, city and customer phone as a UTF-8 form to the report module's property-search
 * endpoint, and turns the JSON reply into a list of BaoBeiLouPanData. change() builds the form and
 * executes it on a fresh AndroidHttpClient that it always closes, then hands the body to parse().
 * Fields are only read, so one instance can call change() repeatedly. Network failures surface as
 * an unchecked OperationFailException with "网络错误", and unparsable or data-less replies as one with
 * "暂无数据".
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.datamodel.BaoBeiLouPanData;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//报备模块--------搜索楼盘
public class BaoBeiLouPanGetData {
	/**
	 * Computed once, when the class loads, from URLManage.server.
	 */
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/addpro.action");

	/**
	 * Form keys by index: 0 to 3 pair with areasIds, city_id, cusphone and the user id in
	 * change().
	 */
	private static final String[] QUERY = { "areasIds", "city_id","cusphone","quser_id"};
	
	private String cusphone;
	private String  areasIds;
	private String city_id;
	private String quser_id;
	/**
	 * region_id is stored as areasIds, the value sent under the "areasIds" key.
	 */
	public BaoBeiLouPanGetData( String region_id,String city_id,String cusphone,String quser_id) {
	
		this.cusphone = cusphone;
		this.areasIds = region_id;
		this.city_id = city_id;
		this.quser_id = quser_id;
		
	}
	
	/**
	 * Blocks until the whole response body is read, so it belongs off the UI thread.
	 */
	public ArrayList<BaoBeiLouPanData> change() {
		AndroidHttpClient client = AndroidHttpClient.newInstance(null);
		HttpPost post = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], areasIds));
		params.add(new BasicNameValuePair(QUERY[1], city_id));
		params.add(new BasicNameValuePair(QUERY[2], cusphone));
		// The user id sent here comes from LinKeApp.spf, not from the constructor argument.
		params.add(new BasicNameValuePair(QUERY[3], LinKeApp.spf.getquser_id()));
		System.out.println("报备楼盘----areasIds-----"+areasIds+"cusphone---cusphone");
		try {
			// UTF-8 keeps Chinese and other non-ASCII values intact in the form body.
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			Log.e("eee", json);
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			// Runs on success and on every exception, so each call releases its own client.
			client.close();
		}
	}

	/**
	 * The reply must be an object holding a "data" array; a missing array or a non-object element
	 * throws JSONException, mapped to "暂无数据". An empty array gives an empty list.
	 */
	private ArrayList<BaoBeiLouPanData> parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			System.out.println(jo.toString());


			JSONArray ja = jo.getJSONArray("data");
			ArrayList<BaoBeiLouPanData> list = new ArrayList<BaoBeiLouPanData>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				// optString returns "" for a missing key, so an entry still becomes an item; e.g.
				// {"property_id":"7"} yields id "7" and name "".
				String property_id = o.optString("property_id");
				String property_name = o.optString("property_name");
				
				BaoBeiLouPanData _data = new BaoBeiLouPanData(property_id,
						property_name);
				list.add(_data);
				
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}
	
}
