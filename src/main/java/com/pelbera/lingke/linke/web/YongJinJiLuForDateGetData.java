/*
 * Fetches one user's commission records for a chosen month and turns each element of "data" into a
 * YongJinJiLuData. change() posts quser_id, mon and people_status as UTF-8 form fields, prints the
 * request values and the raw body, and passes the body to parse(). parse() reads a single
 * top-level "sum" that every row carries. If the expected shape is missing, it parses the body
 * again, looking for a server "msg" to use as the exception text. The client is opened per call
 * and closed in finally.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import com.pelbera.lingke.linke.datamodel.YongJinJiLuData;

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

public class YongJinJiLuForDateGetData {
	
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/selbymonth.action");

	private static final String[] QUERY = {"quser_id","mon","people_status"};
	
	private String quser_id,mon;
	
	private int people_status;
	
	public YongJinJiLuForDateGetData(String quser_id, String mon,int people_status){
		this.quser_id = quser_id;
		this.mon = mon;
		this.people_status =people_status;
	}
	
	public ArrayList<YongJinJiLuData> change(){
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		HttpPost httpPost = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], quser_id));
		params.add(new BasicNameValuePair(QUERY[1], mon));
		// The int is sent as its decimal text, so 1 becomes "1".
		params.add(new BasicNameValuePair(QUERY[2], people_status+""));
		
		System.out.println("----dev----"+quser_id+"----"+mon+"----"+people_status);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String inputString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			System.out.println(inputString);
			return parse(inputString);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		}finally{
			httpClient.close();
		}
	}
	
	private ArrayList<YongJinJiLuData> parse(String inputString){
		try {
			JSONObject object = new JSONObject(inputString);
			JSONArray array = object.getJSONArray("data");
			ArrayList<YongJinJiLuData> bangListDatas = new ArrayList<YongJinJiLuData>();
			// Read once with optString, so an absent "sum" gives an empty string on every row.
			String sum = object.optString("sum");
			for(int i=0;i<array.length();i++){
				JSONObject data = array.getJSONObject(i);
				String property_name = data.optString("property_name");
				String commission = data.optString("commission");
				String date = data.optString("date");
				String quser_name = data.optString("quser_name");
				String customerName = data.optString("customerName");
				// The fifth to seventh constructor slots are left null for these records.
				YongJinJiLuData _data = new YongJinJiLuData(quser_name, property_name, commission, date, null,null,null,sum,customerName);
				bangListDatas.add(_data);
			}
			return bangListDatas;
		} catch (JSONException e) {
			e.printStackTrace();
			// A fresh parse is needed because the failed attempt's object is out of scope. An
			// OperationFailException thrown inside this block is not a JSONException, so it
			// escapes to the caller rather than reaching the inner catch.
			try {
				JSONObject object = new JSONObject(inputString);
				String msg = object.getString("msg");
				// One specific server message is replaced by a different fixed text, and any other
				// message is passed through unchanged.
				if (msg.equals("数据异常，查询失败")) {
					throw new OperationFailException("没有符合条件的数据", e);
				}else{
					throw new OperationFailException(msg, e);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Reached when the body is not JSON or has no string "msg". The original parse
				// error, not e1, is kept as the cause.
				throw new OperationFailException("暂无数据", e);
			}
		}
	}
}
