/*
 * Presenter listing one property's customers, identified by id. refresh sends a GET with that id
 * through HttpClient. The shared handler parses the "customer" array into orderDateList and then
 * signals success via getData(1). loadMore only signals failure. The no-argument constructor
 * leaves the view and list null.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.http.HttpClient;
import com.pelbera.lingke.linke.model.entity.Customer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiangDanListPresenter extends FPresenter {
	public ArrayList<Customer> orderDateList;
	public int id;

	/**
	 * One handler serves every refresh. It acts only on HTTP 200, and other status codes produce
	 * no view callback.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			if (statusCode == HttpStatus.SC_OK) {
				// new String(byte[]) decodes with the platform default charset.
				String s = new String(responseBody);
				System.out.println(s);
				// 楼盘未抢单的客户
				try {
					JSONArray ja = new JSONObject(s).getJSONArray("customer");
					// Clearing happens only after the "customer" array is found, so a malformed
					// body leaves the previous list untouched. A valid body replaces it.
					orderDateList.clear();
					for (int i = 0; i < ja.length(); i++) {
						Customer customer = new Customer();
						// optString and optInt yield "" and 0 for missing keys instead of
						// throwing, so incomplete customers are still added.
						customer.setName(ja.getJSONObject(i).optString("name"));
						customer.setSex(ja.getJSONObject(i).optInt("sex"));
						customer.setDate(ja.getJSONObject(i).optString("date"));
						orderDateList.add(customer);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even after a JSONException, so the view is told success with whatever
				// the list holds.
				getData(1);
			}
		}
	};
	public QiangDanListPresenter(IFViewUpdate iFViewUpdate,int loupanid) {
		ifViewUpdate = iFViewUpdate;
		orderDateList = new ArrayList<Customer>();
		this.id = loupanid;
	}

	public QiangDanListPresenter() {
	}

	public void refresh() {
		// The property id is sent as the "id" request parameter.
		HttpClient.get(URLManage.server("http://203.0.113.20:8888/lingke/findHouseNotGrab.action"), new RequestParams("id", id),handler);
	}
	/**
	 * loadMore sends no request and keeps no page counter: the list has no further pages.
	 */
	public void loadMore() {
		getData(2);
	}
	public void getData(final int reformore){
		if (reformore == 1) {
			ifViewUpdate.SuccessShow(1, reformore, null);
		}else if (reformore == 2) {
			ifViewUpdate.FailedShow(1, reformore, null);
		}

	}
}
