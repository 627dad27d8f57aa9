/*
 * Lists the cities from the area service and lets the user pick one. Picking a city stores the
 * trimmed name in LinKeApp, then asks the same service for that city's areas and stores them
 * together with the city id. The screen then closes with RESULT_OK, whether or not the area
 * request succeeded. The flow follows the order onCreate, getCities and the list taps, then
 * chooseCity.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市：选中后设置 LinKeApp 的城市（去掉"市"），取该城市的区域和城市 id，再返回。
 * 返回后 ActTabNav 让楼盘页重读城市和区域。
 */
public class ActCity extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private ListView list;
	/**
	 * Filled once by getCities and used as the adapter's list, so a row position indexes it
	 * directly.
	 */
	private List<String> cities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_city);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("选择城市", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		((TextView) findViewById(R.id.city_current)).setText("当前城市：" + LinKeApp.getLinkeAppication().getCity());
		list = (ListView) findViewById(R.id.city_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city = cities.get(position);
				// Drops one trailing 市, e.g. 广州市 becomes 广州, so the stored name matches the form
				// used elsewhere.
				if (city.endsWith("市")) {
					city = city.substring(0, city.length() - 1);
				}
				chooseCity(city);
			}
		});
		// Loaded after the click listener is set, so the rows appear only when the request
		// answers.
		getCities();
	}

	/** 城市列表：findByCityName 的 data 里是全部城市 */
	private void getCities() {
		RequestParams p = new RequestParams();
		// The request is keyed by the current city, but only the data array of all cities is read
		// from the answer.
		p.put("cityname", LinKeApp.getLinkeAppication().getCity());
		URLManage.getquyu(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray ja = response.optJSONArray("data");
				// A missing data array leaves the list empty instead of throwing.
				for (int i = 0; ja != null && i < ja.length(); i++) {
					cities.add(ja.optJSONObject(i).optString("cityname"));
				}
				// The adapter is set only when the data arrives; before that the list has no
				// adapter and shows nothing.
				list.setAdapter(new ArrayAdapter<String>(ActCity.this, R.layout.item_city, cities));
			}
		});
	}

	private void chooseCity(String city) {
		// The city is stored before the request, so it stays chosen even when the area request
		// fails.
		LinKeApp.getLinkeAppication().setCity(city);
		RequestParams p = new RequestParams();
		p.put("cityname", city);
		URLManage.getquyu(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				List<HashMap<String, String>> areasnames = new ArrayList<HashMap<String, String>>();
				try {
					// getJSONArray throws when areas is missing; the catch then keeps the areas
					// parsed so far, which may be none.
					JSONArray ja = response.getJSONArray("areas");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						// Each area overwrites the city id, so the last area's city_id is the one
						// that stays.
						LinKeApp.getLinkeAppication().setCityid(jo.getInt("city_id") + "");
						HashMap<String, String> h = new HashMap<String, String>();
						h.put("areaname", jo.getString("areasname"));
						h.put("areaid", jo.getString("areas_id"));
						areasnames.add(h);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The new list replaces the old one even when it is empty after a parse error.
				LinKeApp.getLinkeAppication().setAreasnames(areasnames);
				// Both the success and the failure path return RESULT_OK, so the caller reloads in
				// either case.
				setResult(RESULT_OK);
				exitAct();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				// 区域未取到：置空，区域弹窗自己再取
				LinKeApp.getLinkeAppication().setAreasnames(null);
				setResult(RESULT_OK);
				exitAct();
			}
		});
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left) {
				exitAct();
			}
		}
	};
}
