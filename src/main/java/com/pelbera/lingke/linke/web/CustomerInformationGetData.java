/*
 * Fetches a customer's detail for a given property and maps the "customer" object into a
 * single-element list of CustomerInformationData. change() posts customer_id and the property id,
 * and parse() reads the reply. Almost every field is read via optString, so absent keys become "",
 * while "customer", "recordId" and the "date" array are required. The current date comes from the
 * first history entry, or from "createdate" when the history is empty, and the full history is
 * also kept as raw JSON text. Failures surface as OperationFailException, with "网络错误" for I/O and
 * "暂无数据" for any JSON problem.
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pelbera.lingke.linke.datamodel.CustomerInformationData;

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

//客户信息
public class CustomerInformationGetData {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/findCustomerDetails.action");

	/**
	 * Index 1, "property_id", is filled from preproty_id.
	 */
	private static final String[] QUERY = { "customer_id", "property_id" };
	private String preproty_id;
	private String recordId;
	private String customer_id;
	
	
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public CustomerInformationGetData(String customer_id, String preproty_id) {
		
		this.customer_id = customer_id;
		this.preproty_id = preproty_id;
		
	}

	/**
	 * Blocking call; the client is created per request and closed in finally.
	 */
	public ArrayList<CustomerInformationData> change() {
		AndroidHttpClient client = AndroidHttpClient.newInstance(null);
		HttpPost post = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], customer_id));
		params.add(new BasicNameValuePair(QUERY[1], preproty_id));
		System.out.println("----"+customer_id+"----"+preproty_id);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			Log.e("kehuxiangqing", "json=======" + json);
			System.out.println(json);
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			client.close();
		}
	}

	private ArrayList<CustomerInformationData> parse(String json) {
		System.out.println(json);
		try {
			// The body is parsed a second time on the next line to read the top-level "recordId",
			// which getString requires.
			JSONObject jo = new JSONObject(json).getJSONObject("customer");//建立json对象并获得customer对象
			String recordId = new JSONObject(json).getString("recordId");
			ArrayList<CustomerInformationData> list = new ArrayList<CustomerInformationData>();//建立客户信息数组对象
			String sex = jo.optString("sex");
			String reminddate = jo.optString("reminddate");
			String errornumber = jo.optString("errornumber");
			String remindname = jo.optString("remindname");
			String number = jo.optString("number");
			String phone2 = jo.optString("phone2");
			// 没有日期记录时使用创建日期
			String date;
			// getJSONArray throws when "date" is missing, so a reply without it fails with "暂无数据"
			// rather than falling back to "createdate".
			if (jo.getJSONArray("date").length() != 0) {

			// Example: [{"date":"d1"},{"date":"d2"}] yields "d1". An empty array switches to
			// "createdate", which must then exist because getString is used.
			date =jo.getJSONArray("date").getJSONObject(0).getString("date");
			} else 
			{
				date = jo.getString("createdate");
			}
			// The whole history is passed on as a JSON string, leaving any further parsing to
			// whoever reads CustomerInformationData.
			String dates = jo.getJSONArray("date").toString();
			String house_name = jo.optString("house_name");
			String phone1 = jo.optString("phone1");
			String logname = jo.optString("logname");
			String state_c  = jo.optString("state_c");
			String min_area = jo.optString("min_area");
			String max_money = jo.optString("max_money");
			String key_cus = jo.optString("key_cus");
			String logdate =jo.optString("logdate");
			String max_area =jo.optString("max_area");
			String layout =jo.optString("layout");
			String name =jo.optString("name");
			String errorfang =jo.optString("errorfang");
			// Keys such as "mix_money" must match the server's spelling exactly; a mismatch
			// silently yields "" rather than an error.
			String mix_money =jo.optString("mix_money");
			String customer_id =jo.optString("customer_id");
			String tel =jo.optString("tel");
			String quyu =jo.optString("region");
			String userName = jo.optString("userName");
		String status = jo.optString("status");
			
			// The arguments are positional Strings, so their order must match the constructor
			// exactly, or fields are mislabelled without a compile error.
			CustomerInformationData _data = new CustomerInformationData(sex, 
					reminddate, errornumber,remindname, number,phone2,date,house_name,phone1,logname,
					state_c,min_area,max_money,key_cus,logdate,max_area,layout,name,errorfang,mix_money,
					customer_id,tel,quyu,dates,userName,status,recordId);
			list.add(_data);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			
			throw new OperationFailException("暂无数据", e);
		}
	}
}
