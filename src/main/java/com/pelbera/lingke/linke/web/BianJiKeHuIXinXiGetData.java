/*
 * Submits a customer's edited profile as one UTF-8 form to the add-customer endpoint and returns
 * the server's message on success. The profile covers names, phones, key-customer flag, layout,
 * property and region ids, remarks, sex, status, intent level, price and area ranges, and user id.
 * change() sends the fields by index into QUERY, then parse() reads "resultcode". Only code 1
 * counts as success; every other code throws OperationFailException carrying the server's own
 * "msg".
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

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

public class BianJiKeHuIXinXiGetData {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/addcustomer.action");

	/**
	 * There are seventeen keys, and change() pairs index i with a fixed field, so inserting or
	 * reordering a key here shifts every later value onto the wrong name. Index 16, "cityid", has
	 * no field and is always sent as "0".
	 */
	private static final String[] QUERY = { "k_name", "k_phone1", "k_phone2",
			"key_cus", "layout", "propertyIds", "araeids", "remarks", "sexy",
			"state_c", "state_id", "max_total_money", "min_total_money",
			"max_total_area", "min_total_area", "quser_id", "cityid"};
	
	private String k_name;//客户名称
	private String k_phone1;//客户手机号1
	
	private String k_phone2;//客户手机号2
	
	private String key_cus;//重点客户
	
	private String layout;//户型
	
	private String property_id;//新房名称id
	
	private String  region_id;//区域id
	
	private String  remarks;//备注
	
	private String  sex;//性别
	
	private String  state_c;//客户状态
	
   	private String  state_id;//客户意向级别
   	
	/**
	 * Ranges are kept as strings and posted as given; no numeric check or min/max ordering is done
	 * here.
	 */
	private String max_total_money,min_total_money,max_total_area,min_total_area,quser_id;//总价，面积，用户id
	
	/**
	 * Parameters are stored one-to-one, with nulls stored as they are.
	 */
	public BianJiKeHuIXinXiGetData(String k_name, String k_phone1,
			String k_phone2, String key_cus, String layout, String property_id,
	    String region_id, 
	    String remarks,
			String sex, String state_c, String state_id,
			String max_total_money, String min_total_money,
			String max_total_area, String min_total_area, String quser_id) {

		this.k_name = k_name;
		this.k_phone1 = k_phone1;
		this.k_phone2 = k_phone2;
		this.key_cus = key_cus;
		this.layout = layout;
		this.property_id = property_id;

		this.region_id = region_id;
	
		this.remarks = remarks;
		this.sex = sex;
		this.state_c = state_c;
		this.state_id = state_id;
		this.max_total_money = max_total_money;
		this.min_total_money = min_total_money;
		this.max_total_area = max_total_area;
		this.min_total_area = min_total_area;
		this.quser_id = quser_id;

	}

	/**
	 * Blocks on the network; the client is closed in finally whatever the outcome.
	 */
	public String change(Context context) {
		AndroidHttpClient client = AndroidHttpClient.newInstance(null);
		HttpPost post = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair(QUERY[0], this.k_name));
		params.add(new BasicNameValuePair(QUERY[1], this.k_phone1));
		params.add(new BasicNameValuePair(QUERY[2], this.k_phone2));
		params.add(new BasicNameValuePair(QUERY[3], this.key_cus));
		params.add(new BasicNameValuePair(QUERY[4], this.layout));
		// property_id goes out under "propertyIds", and region_id under "araeids", spelled as the
		// server key.
		params.add(new BasicNameValuePair(QUERY[5], this.property_id));
		params.add(new BasicNameValuePair(QUERY[6], this.region_id));
		params.add(new BasicNameValuePair(QUERY[7], this.remarks));
		// The sex field is posted under the key "sexy".
		params.add(new BasicNameValuePair(QUERY[8], this.sex));
		params.add(new BasicNameValuePair(QUERY[9], this.state_c));
		params.add(new BasicNameValuePair(QUERY[10], this.state_id));
		params.add(new BasicNameValuePair(QUERY[11], this.max_total_money));
		params.add(new BasicNameValuePair(QUERY[12], this.min_total_money));
		params.add(new BasicNameValuePair(QUERY[13], this.max_total_area));
		params.add(new BasicNameValuePair(QUERY[14], this.min_total_area));
		params.add(new BasicNameValuePair(QUERY[15], this.quser_id));
		// The city key is a fixed "0" rather than a value from the caller.
		params.add(new BasicNameValuePair(QUERY[16], "0"));
		System.out.println("编辑客户资料--"+params.toString());
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			
			Log.e("json", "json===========>" + json);
			return parse(json, context);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			client.close();
		}
	}

	/**
	 * Example: {"resultcode":1,"msg":"ok"} returns "ok", while {"resultcode":3,"msg":"x"} throws
	 * with message "x". A missing "resultcode" or "msg", or a non-numeric code, throws
	 * JSONException, which is reported as "暂无数据".
	 */
	private String parse(String json, Context context) {
		System.out.println(json);
		try {
			JSONObject jo = new JSONObject(json);
			int status = jo.getInt("resultcode");
			if (1 == status) { // 成功：返回提示
				return jo.getString("msg");
			} else if (3 == status) {
				throw new OperationFailException(jo.getString("msg"));
			}
			else if (4 == status) {
				throw new OperationFailException(jo.getString("msg"));
			}
			else {
				throw new OperationFailException(jo.getString("msg"));
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}
}
