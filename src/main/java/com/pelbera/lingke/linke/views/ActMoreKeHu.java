/*
 * Lists all customers of one property. The id extra is sent to quanbukehu, and each customer is
 * turned into a map with id, text, sex and a 0/1 state. The whole list goes to ItemAdp, whose rows
 * offer the grab action. The empty view shows until rows arrive or when there are none.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼盘的全部客户（抢单大厅"更多"）：楼盘 "id" 的客户，未抢的可在行内抢单（ItemAdp）。
 */
public class ActMoreKeHu extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private ItemAdp adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_kehu);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("全部客户", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		adp = new ItemAdp(this);
		ListView list = (ListView) findViewById(R.id.morekehu_list);
		// Set before the data loads, so the empty hint shows while the request runs.
		list.setEmptyView(findViewById(R.id.morekehu_empty));
		list.setAdapter(adp);
		// getExtras must not be null; a missing id reads as 0.
		getData(getIntent().getExtras().getLong("id"));
	}

	private void getData(long id) {
		RequestParams p = new RequestParams();
		p.put("id", String.valueOf(id));
		URLManage.quanbukehu(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				// A missing customer array gives an empty list, not an exception.
				JSONArray ja = response.optJSONArray("customer");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					Map<String, Object> row = new HashMap<String, Object>();
					// Values are stored as strings, so ItemAdp reads id and sex as text.
					row.put("id", jo.optString("id"));
					row.put("text", jo.optString("name"));
					row.put("sex", jo.optString("sex"));
					// status 0 = 未抢单，其他 = 已抢单（同抢单大厅）
					row.put("state", jo.optInt("status") == 0 ? "0" : "1");
					rows.add(row);
				}
				// The adapter's list is replaced as a whole, not appended to.
				adp.setListData(rows);
				adp.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				// Status 0 means no response came back, so the network message is shown; any other
				// code came from the server.
				if (statusCode == 0)
					T.showShort(getApplicationContext(), R.string.http_failure);
				else
					T.showShort(getApplicationContext(), R.string.server_failure);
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
