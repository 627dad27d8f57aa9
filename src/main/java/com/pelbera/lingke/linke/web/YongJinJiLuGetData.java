/*
 * Fetches one user's commission records together with five month labels and the user's name,
 * returning one YongJinJiLu per element of "data". change() posts quser_id and people_status as
 * UTF-8 form fields and passes the raw body to parse(). parse() requires "mon"."date" with at
 * least five objects carrying "month", and a string "quser_name", even when "data" is empty. Any
 * missing piece throws JSONException and becomes OperationFailException with the no-data message.
 * The client is created per call and closed in finally.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import com.pelbera.lingke.linke.datamodel.YongJinJiLu;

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

public class YongJinJiLuGetData {

	private static final String URI = URLManage.server("http://203.0.113.10/lingke/commissionrecord.action");
	private static final String[] QUERY = {"quser_id","people_status"};
	
	private String quser_id;

	private int people_status;
	
	public YongJinJiLuGetData(String quser_id, int people_status){
		this.quser_id = quser_id;
		this.people_status = people_status;
	}
	
	public ArrayList<YongJinJiLu> change(){
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		HttpPost httpPost = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], quser_id));
		// people_status travels as decimal text, so 2 becomes "2".
		params.add(new BasicNameValuePair(QUERY[1], people_status+""));
		
		System.out.println("----dev----"+quser_id+"====="+people_status);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String inputString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			return parse(inputString);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		}finally{
			httpClient.close();
		}
	}
	
	private ArrayList<YongJinJiLu> parse(String inputString){
		System.out.println(inputString);
		try {
			JSONObject object = new JSONObject(inputString);
			JSONArray array = object.getJSONArray("data");
			ArrayList<YongJinJiLu> bangListDatas = new ArrayList<YongJinJiLu>();

			JSONArray fd = object.getJSONObject("mon").getJSONArray("date");
			// Exactly five labels are taken: fewer entries fail the whole parse, and extra entries
			// are ignored.
			String[] finddata = new String[5];
			for(int j=0;j<finddata.length;j++){
				JSONObject finds = fd.getJSONObject(j);
				finddata[j] = finds.getString("month");
			}
		
			// One name, read from the top level, is copied into every row rather than taken from
			// each record.
			String quser_name = object.getString("quser_name");
			for(int i=0;i<array.length();i++){
				JSONObject data = array.getJSONObject(i);
				String property_name = data.optString("property_name");
				String commission = data.optString("commission");
				String date = data.optString("date");
				String record_id = data.optString("record_id");
				// Looked up on the top-level object inside the loop, so every row gets the same
				// value, or an empty string when "sum" is absent.
				String sum = object.optString("sum");
				String customerName = data.optString("customerName");
				// Every row receives the same finddata array instance.
				YongJinJiLu _data = new YongJinJiLu(quser_name, property_name, commission, date, record_id,sum,finddata,customerName);
				bangListDatas.add(_data);
			}
			return bangListDatas;
		} catch (JSONException e) {
			// Unlike the month-filtered record request, no server "msg" is consulted here, so
			// every JSON failure gets the same message.
			throw new OperationFailException("暂无数据", e);
		}
	}
}
