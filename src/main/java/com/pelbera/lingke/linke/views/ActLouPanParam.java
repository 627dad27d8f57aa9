/*
 * Loads the parameter table of one property and shows each row as a name and a value. The id comes
 * from the intent extras, is sent as a string and the answer is parsed into maps for a
 * SimpleAdapter. A parse error shows a toast but still shows the rows read up to that point. A
 * failed request shows a network or server message.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘参数：楼盘 "id" 的参数表，每行一个 name / value。
 */
public class ActLouPanParam extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_loupan_param);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("楼盘参数", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		list = (ListView) findViewById(R.id.loupan_param_list);
		// getExtras must not be null, or this line throws; a missing id reads as 0.
		getData(getIntent().getExtras().getLong("id"));
	}

	private void getData(long id) {
		RequestParams p = new RequestParams();
		p.put("id", String.valueOf(id));
		URLManage.getLouPanParam(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				try {
					JSONArray ja = response.getJSONArray("data");
					// getString throws when a row lacks name or value, which ends the loop at that
					// row.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						HashMap<String, String> row = new HashMap<String, String>();
						row.put("name", jo.getString("name"));
						row.put("value", jo.getString("value"));
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The toast uses the application context, so it still shows if the screen is
					// closing.
					T.showShort(getApplicationContext(), "数据解析出错");
				}
				// The adapter is set even after a parse error, so the rows read before it are
				// shown.
				list.setAdapter(new SimpleAdapter(ActLouPanParam.this, rows, R.layout.item_loupan_param,
						new String[]{"name", "value"}, new int[]{R.id.param_name, R.id.param_value}));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				// Status 0 means no HTTP response came back, so the network message is shown; any
				// other code came from the server.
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
