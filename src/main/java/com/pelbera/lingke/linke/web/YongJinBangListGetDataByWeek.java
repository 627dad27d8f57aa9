/*
 * Fetches the commission ranking for one week, sent as the form field "week", and maps each
 * element of the response's "data" array to a YongJinBangListData. change() encodes the field as
 * UTF-8 form data, posts it, reads the whole body and passes it to parse(). Each call uses its own
 * AndroidHttpClient and closes it in finally. A request failure surfaces as OperationFailException
 * with the network message, and a body lacking "data" with the no-data message.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import com.pelbera.lingke.linke.datamodel.YongJinBangListData;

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

public class YongJinBangListGetDataByWeek {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/sellistbyweek.action");

	/**
	 * Single form key. The week value is forwarded unchanged, with no check of its format.
	 */
	private static final String[] QUERY = {"week"};

	private String week;

	public YongJinBangListGetDataByWeek(String week){
		this.week = week;
	}
	public ArrayList<YongJinBangListData> change(){
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		HttpPost httpPost = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], week));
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
	private ArrayList<YongJinBangListData> parse(String inputString){
		try {
			JSONObject object = new JSONObject(inputString);
			System.out.println(object.toString());
			JSONArray array = object.getJSONArray("data");
			ArrayList<YongJinBangListData> bangListDatas = new ArrayList<YongJinBangListData>();
			// Rows keep the server's order, and an empty array gives an empty list.
			for(int i=0;i<array.length();i++){
				JSONObject data = array.getJSONObject(i);
				// Absent text fields become empty strings rather than failing the parse.
				String picture = data.optString("picture");
				String quser_id = data.optString("quser_id");
				String realname = data.optString("realname");
				String commission = data.optString("commission");
				// Only picture, user id, name and commission are filled. The date and the month
				// and week label arrays are null, unlike rows from the unfiltered ranking.
				YongJinBangListData _data = new YongJinBangListData(picture, quser_id, realname, commission,null,null,null);
				bangListDatas.add(_data);
			}
			return bangListDatas;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}
}
