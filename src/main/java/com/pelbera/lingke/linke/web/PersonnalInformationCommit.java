/*
 * Sends an update of one user's picture and second mobile number to the server and returns the
 * server's numeric result as text. The constructor only stores the three values. change() encodes
 * them as a UTF-8 form POST under the keys in QUERY, reads the whole body and hands it to parse().
 * Every call opens its own AndroidHttpClient and closes it in finally, so nothing is shared
 * between calls. Failures surface as OperationFailException, which must be unchecked because
 * change() declares no exceptions.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;
import android.util.Log;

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
import org.json.JSONException;
import org.json.JSONObject;

public class PersonnalInformationCommit {

	private static final String URI= URLManage.server("http://203.0.113.10/lingke/mydataupdate.action");
	
	/**
	 * Form keys, matched to the fields by index: 0 is the user id, 1 the picture and 2 the second
	 * mobile number.
	 */
	private static final String QUERY[]={"quser_id","picture","mobliephone2"};
	
	private String quser_id,Picture,Moblie_phone2;
	
	public PersonnalInformationCommit(String quser_id,String Picture, String Mobile_phone2){
		this.quser_id = quser_id;
		this.Picture = Picture;
		this.Moblie_phone2 = Mobile_phone2;
	}
	
	public String change(){
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		HttpPost httpPost = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0],quser_id));
		params.add(new BasicNameValuePair(QUERY[1],Picture));
		params.add(new BasicNameValuePair(QUERY[2],Moblie_phone2));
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
	private String parse(String inputString){
		try {
			Log.e("paras", inputString);
			JSONObject object = new JSONObject(inputString);
			// Requires an integer "data" member. A body such as {"data":1} yields "1", while a
			// missing or non-numeric value throws JSONException and is rethrown with the no-data
			// message.
			int state = object.getInt("data");
			return String.valueOf(state);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}
}
