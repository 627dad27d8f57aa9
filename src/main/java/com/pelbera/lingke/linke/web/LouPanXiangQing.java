/*
 * Fetches one property's detail and its list of house types from the houseDetails endpoint by
 * numeric id. change() POSTs the id and passes the reply to parse(). parse() builds a
 * LouPanOneData holding a one-element detail list and the house-type list. Every field is read
 * with a strict getter, so any missing or mistyped key fails the whole result.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import com.pelbera.lingke.linke.datamodel.HouseTypeData;
import com.pelbera.lingke.linke.datamodel.LouPanOneData;
import com.pelbera.lingke.linke.datamodel.LouPanXiangQingData;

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

public class LouPanXiangQing {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/houseDetails.action");
	/**
	 * Only the id is sent. Unlike the getOneHouses variant, no user id goes with it.
	 */
	private static final String[] QUERY = new String[] { "id" };
	private String id;
	private String PassWord;

	/**
	 * The long id is turned into a String once here, since the form field takes text.
	 */
	public LouPanXiangQing(long id) {
		super();
		this.id = String.valueOf(id);
	}

	public LouPanOneData change() {
		final AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(null);
		final HttpPost post = new HttpPost(URI);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], id));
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
	 * Expects a "customer" object and a "housetype" array at the top level. A JSONException from
	 * either becomes OperationFailException.
	 */
	private LouPanOneData parse(String json) {

		try {
			JSONObject jo = new JSONObject(json);
			JSONObject joctm = jo.getJSONObject("customer");

			JSONArray jaht = new JSONObject(json).getJSONArray("housetype");
			ArrayList<LouPanXiangQingData> listlpxq = new ArrayList<LouPanXiangQingData>();
			ArrayList<HouseTypeData> listht = new ArrayList<HouseTypeData>();

			// All getInt and getString calls throw on a missing key. The last argument is always 0
			// here, whereas the getOneHouses variant reads it from "zhanshi".
			LouPanXiangQingData lpxqdata = new LouPanXiangQingData(
					joctm.getInt("id"), joctm.getInt("junction"),
					joctm.getString("definition"),
					joctm.getString("address"), joctm.getString("name"),
					joctm.getInt("money"),
					joctm.getString("begin_date"),
					joctm.getString("date"),
					joctm.getInt("money_p"),
					joctm.getString("p_picture"),
					joctm.getInt("counselor"),
					joctm.getInt("grab"),
					joctm.getInt("notgrab"),
					joctm.getString("rule_content"), 0);
			// The detail list always holds exactly one entry. It is a list only because
			// LouPanOneData takes lists.
			listlpxq.add(lpxqdata);
			// An empty "housetype" array gives an empty type list, but a single bad entry aborts
			// the whole parse.
			for (int i = 0; i < jaht.length(); i++) {
				JSONObject jotemp = jaht.getJSONObject(i);
				HouseTypeData htdata = new HouseTypeData(jotemp.getInt("id"),
						jotemp.getInt("price"), jotemp.getInt("area"),
						jotemp.getString("type"),
						jotemp.getString("show_picture"));
				listht.add(htdata);
			}
			return new LouPanOneData(listlpxq, listht);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}

}
