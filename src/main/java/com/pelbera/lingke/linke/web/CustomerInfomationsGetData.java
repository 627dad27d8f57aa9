/*
 * Fetches one customer's full detail by id and flattens it into a single-element list of
 * CustomerInformationsData. parse() reads the "customer" object and the top-level "recordId", and
 * collects the follow-up history from the optional "date" array. The current status and date come
 * from the first history entry, falling back to status "0" and "createdate" when there is none.
 * Numeric price and area fields are read with getInt and turned into strings. Any missing required
 * key ends with OperationFailException "暂无数据", and I/O errors give "网络错误".
 */
package com.pelbera.lingke.linke.web;

import com.pelbera.lingke.linke.http.URLManage;
import android.net.http.AndroidHttpClient;

import com.pelbera.lingke.linke.datamodel.CustomerInformationsData;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//客户信息--------查看客户详情
public class CustomerInfomationsGetData {
	private static final String URI = URLManage.server("http://203.0.113.10/lingke/findCustomerDetail.action");

	private static final String[] QUERY = { "customer_id" };
	private String recordId;
	private String customer_id;
	
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public CustomerInfomationsGetData(String customer_id) {
		
		this.customer_id = customer_id;
	}
	/**
	 * Blocks until the whole body is read; a new client is created per call and closed in finally.
	 */
	public ArrayList<CustomerInformationsData> change(){
		AndroidHttpClient client = AndroidHttpClient.newInstance(null);
		HttpPost post = new HttpPost(URI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(QUERY[0], customer_id));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			System.out.println(json);
			return parse(json);
		} catch (IOException e) {
			throw new OperationFailException("网络错误", e);
		} finally {
			client.close();
		}
	}
	private ArrayList<CustomerInformationsData> parse(String json) {
		
		try {
			// The body is parsed twice, once for "customer" and once for "recordId"; both must
			// exist, or a JSONException follows.
			JSONObject jo = new JSONObject(json).getJSONObject("customer");
			String recordId = new JSONObject(json).getString("recordId");
			System.out.println(json);
			ArrayList<CustomerInformationsData> list = new ArrayList<CustomerInformationsData>();
			String quser_name = jo.getString("quser_name");
			String tel =jo.getString("tel");
			String region_id = jo.getString("region");
			// getInt accepts a JSON number or a numeric string and throws otherwise, so a null or
			// text value aborts the whole parse.
			String min_total_money = String.valueOf(jo.getInt("min_total_money"));
			//放入list中的 date对象，date表示日期，state_c数字表示客户状态
			JSONArray datearray = jo.optJSONArray("date");
			List<CustomerInformationsData.DateEntry> dates = new ArrayList<CustomerInformationsData.DateEntry>();
			
			for (int i = 0; datearray != null && i < datearray.length(); i++) {
				
				String d = datearray.getJSONObject(i).optString("date");
				// A missing "state_c" defaults to 0, the same value used when there is no history
				// at all.
				int s = datearray.getJSONObject(i).optInt("state_c",0);
				CustomerInformationsData.DateEntry entry = new CustomerInformationsData.DateEntry(d, s);
				
				dates.add(entry);
			}
			
			String status;
			String date;
			// Example: a history of [{"date":"d1","state_c":2},{"date":"d2","state_c":1}] gives
			// status "2" and date "d1", because only the first entry decides. An empty or missing
			// history gives "0" and the "createdate" value, or "" if that key is absent.
			if (dates.size() != 0) {
				status = dates.get(0).getState_c()+"";
				date = dates.get(0).getDate();
			} else
			{
				status = "0";
				date = jo.optString("createdate");
			}
			
			String max_total_area = String.valueOf(jo.getInt("max_total_area"));
			String house_name = jo.getString("house_name");
			String c_phone = jo.getString("k_phone1");
			String max_total_money = String.valueOf(jo.getInt("max_total_money"));
			String min_total_area = String.valueOf(jo.getInt("min_total_area"));
			String layout = jo.getString("layout");
			String k_name = jo.getString("k_name");
			String remarks = jo.getString("remarks");
			// Read as an int; an absent or non-numeric value throws, like the price fields.
			int grabstatus = jo.getInt("grabstatus");
			
			// Arguments are positional, and all are Strings except grabstatus and dates, so
			// swapping two String arguments compiles but mislabels data.
			CustomerInformationsData _data = new CustomerInformationsData(quser_name, status,
					tel, region_id, min_total_money, date,
					max_total_area, house_name, c_phone, max_total_money, remarks,
					min_total_area, layout, k_name, grabstatus,dates ,recordId);
			list.add(_data);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			
			throw new OperationFailException("暂无数据", e);
		}
	}
}
