/*
 * Loads one user's profile from the mydatashow endpoint. change() POSTs quser_id and passes the
 * body to parse(), which reads the "data" object into one PersonalInformationData. Network errors
 * and a missing "data" object both end as OperationFailException.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import com.pelbera.lingke.linke.datamodel.PersonalInformationData;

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

public class PersonalInformationGetData {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/mydatashow.action");
	private static final String[] QUERY = new String[] { "quser_id" };
	private String quser_id;

	public PersonalInformationGetData(String quser_id) {
		super();
		this.quser_id = quser_id;
	}

	/**
	 * Client lifetime is limited to this call. finally closes it even when parse() throws.
	 */
	public ArrayList<PersonalInformationData> change() {
		final AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(null);
		final HttpPost post = new HttpPost(URI);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], quser_id));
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

	private ArrayList<PersonalInformationData> parse(String json) {
		System.out.println(json);
		try {
			// "data" must be a JSON object. If it is absent, or holds an array or a string, the
			// JSONException becomes the no-data OperationFailException.
			JSONObject jo = new JSONObject(json).getJSONObject("data");
			// The result always holds exactly one element when no exception is thrown.
			ArrayList<PersonalInformationData> list = new ArrayList<PersonalInformationData>();
			PersonalInformationData _data;
			// All six fields use optString, so a profile missing any of them still parses, with
			// default text in its place.
			String Picture = jo.optString("Picture");
			String realName = jo.optString("realName");
			String sex = jo.optString("sex");
			String Mobile_phone1 = jo.optString("Mobile_phone1");
			String Mobile_phone2 = jo.optString("Mobile_phone2");
			String develop = jo.optString("develop");
			_data = new PersonalInformationData(Picture, realName, sex,
					Mobile_phone1, Mobile_phone2, develop);
			list.add(_data);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new OperationFailException("暂无数据", e);
		}
	}

}
