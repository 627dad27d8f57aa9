/*
 * Fetches one property's detail for the logged-in user from the getOneHouses endpoint, sending the
 * property id with the stored quser_id. change() blocks on a POST; getNetDataForGet sends the same
 * two fields through XUtil with a CacheCallback. The public static parse() decodes either reply
 * into a LouPanOneData. In that result, the property fields tolerate missing keys, but the
 * house-type entries do not.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.datamodel.HouseTypeData;
import com.pelbera.lingke.linke.datamodel.LouPanOneData;
import com.pelbera.lingke.linke.datamodel.LouPanXiangQingData;
import com.pelbera.lingke.linke.util.XUtil;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class LouPanXiangQingAct2 {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/getOneHouses.action");
	/**
	 * Index 0 is the property id and index 1 is the user id read from saved settings.
	 */
	private static final String[] QUERY = new String[] { "id", "quser_id" };
	private String id;

	public LouPanXiangQingAct2(long id) {
		super();
		this.id = String.valueOf(id);
	}

	public LouPanOneData change() {
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		HttpPost post = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], id));
		// quser_id comes from the app's stored settings at call time, so it reflects whichever
		// user is saved when the request is made.
		params.add(new BasicNameValuePair(QUERY[1], LinKeApp
				.getLinkeAppication().spf.getquser_id()));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			String json = EntityUtils.toString(entity, "UTF-8");
			Log.e("LouPanOneData", "json==============>"+json);
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			httpClient.close();
		}
	}

	/**
	 * 获取网络数据
	 * @param id
	 * @param quser_id
	 * @param cacheCallback
	 */
	public static void getNetDataForGet(String id, String quser_id,
			Callback.CacheCallback<String> cacheCallback) {
		// 请求参数
		Map<String, String> json = new HashMap<String, String>();
		// Here the user id is passed in by the caller instead of read from settings.
		json.put("id", id);
		json.put("quser_id", quser_id);
		XUtil.Get(URI, json, cacheCallback);
	}

	/**
	 * The top-level "customer" object and "housetype" array are still required. A missing one
	 * throws, and that becomes OperationFailException.
	 */
	public static LouPanOneData parse(String json) {
		System.out.println(json);
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject joctm = jo.getJSONObject("customer");

			JSONArray jaht = new JSONObject(json).getJSONArray("housetype");
			ArrayList<LouPanXiangQingData> listlpxq = new ArrayList<LouPanXiangQingData>();
			ArrayList<HouseTypeData> listht = new ArrayList<HouseTypeData>();

			// Unlike houseDetails, the property fields use opt getters: a missing number gives 0
			// and a missing string gives a default. "zhanshi" fills the last argument that the
			// other parser fixes at 0.
			LouPanXiangQingData lpxqdata = new LouPanXiangQingData(
					joctm.optInt("id"), joctm.optInt("junction"),
					joctm.optString("definition"), joctm.optString("address"),
					joctm.optString("name"), joctm.optInt("money"),
					joctm.optString("begin_date"), joctm.optString("date"),
					joctm.optInt("money_p"), joctm.optString("p_picture"),
					joctm.optInt("counselor"), 
					joctm.optInt("grab"), 
					joctm.optInt("notgrab"), 
					joctm.optString("rule_content"),
					joctm.optInt("zhanshi"));
			listlpxq.add(lpxqdata);
			// House-type fields stay strict. For example, an entry without "area" makes the whole
			// parse fail, even though the property fields would have been accepted.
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
