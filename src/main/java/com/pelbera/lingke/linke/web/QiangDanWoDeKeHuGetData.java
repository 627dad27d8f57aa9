/*
 * Fetches the customer list for one user id and turns each JSON entry into a FaDanIndexData row.
 * change() posts the id as a UTF-8 form field, reads the body as a string and passes it to
 * parse(). parse() expects a top-level "customer" array and builds one row per element, in server
 * order. A transport or encoding error becomes OperationFailException with the network message,
 * and a malformed or incomplete body becomes one with the no-data message. The client is created
 * per call and always closed in finally.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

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

public class QiangDanWoDeKeHuGetData {
	
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/findALLSubordinateCustomer.action");
	private static final String[] QUERY = {"quser_id"};
	
	private String quser_id;
	
	public QiangDanWoDeKeHuGetData(String quser_id) {
		this.quser_id = quser_id;
	}
	public ArrayList<FaDanIndexData> change(){
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		HttpPost httpPost = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0],quser_id));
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
	private ArrayList<FaDanIndexData> parse(String inputString){
		System.out.println(inputString);
		try {
			JSONObject object = new JSONObject(inputString);
			JSONArray array = object.getJSONArray("customer");
			ArrayList<FaDanIndexData> indexData = new ArrayList<FaDanIndexData>();
			// An empty "customer" array yields an empty list rather than an error.
			for(int i = 0;i<array.length();i++){
				JSONObject data = array.getJSONObject(i);
				// "status", "id" and "property_id" are read with getInt, so a missing or
				// non-numeric value aborts the whole list. For example, {"status":2,"id":15} gives
				// "2" and "15".
				String state_c = String.valueOf(data.getInt("status"));
				String customer_id = String.valueOf(data.getInt("id"));
				String k_name = data.optString("name");
				String k_phone1 = data.optString("phone");
				// The property id, not a picture, is what fills the fifth constructor slot.
				String show_picture =  String.valueOf(data.getInt("property_id"));
				String propertyName = data.optString("propertyName");
				// Missing text fields become empty strings through optString, and a missing
				// "key_cus" becomes 0.
				int key_cus = data.optInt("key_cus",0);
				FaDanIndexData _data = new FaDanIndexData(state_c, customer_id, k_name, k_phone1, show_picture, propertyName,key_cus);
				indexData.add(_data);
			}
			return indexData;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}
}
