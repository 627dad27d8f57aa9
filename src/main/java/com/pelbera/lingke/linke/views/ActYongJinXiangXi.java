/*
 * Loads one commission detail from the server and shows it as name/value rows. onCreate builds the
 * view and calls getData, which sends the intent extras as request parameters. The async callback
 * parses the data object with Gson into YongJinEntity and sets a SimpleAdapter of seven fixed
 * rows. Nothing is cached, so each launch queries again.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.YongJinEntity;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 佣金明细：按 "record_id"、"customer_id"（"type" 可无，默认 1）查询一笔佣金。
 */
public class ActYongJinXiangXi extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yongjin_xiangxi);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("佣金明细", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		list = (ListView) findViewById(R.id.yongjin_xiangxi_list);
		getData();
	}

	private void getData() {
		RequestParams p = new RequestParams();
		p.put("record_id", getIntent().getStringExtra("record_id"));
		p.put("customer_id", getIntent().getStringExtra("customer_id"));
		// getIntExtra falls back to 1 when the caller gave no type. The list screen passes only
		// record_id, so customer_id comes out null when opened from there.
		p.put("type", String.valueOf(getIntent().getIntExtra("type", 1)));
		URLManage.chaXunYongJinXiangQing(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// optJSONObject returns null both when data is missing and when it is not an
				// object; either way the toast appears and the list stays empty.
				JSONObject data = response.optJSONObject("data");
				if (data == null) {
					T.showShort(getApplicationContext(), "暂无数据");
					return;
				}
				YongJinEntity yj = new Gson().fromJson(data.toString(), YongJinEntity.class);
				List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				addRow(rows, "楼盘", yj.property_name);
				addRow(rows, "佣金", yj.commission + "元");
				addRow(rows, "申请金额", yj.money + "元");
				addRow(rows, "申请时间", yj.issueTime);
				addRow(rows, "到账时间", yj.gotTime);
				addRow(rows, "银行", yj.name);
				addRow(rows, "账户人", yj.k_name);
				list.setAdapter(new SimpleAdapter(ActYongJinXiangXi.this, rows, R.layout.item_loupan_param,
						new String[]{"name", "value"}, new int[]{R.id.param_name, R.id.param_value}));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				// Status 0 means no HTTP response arrived and is shown as a network failure; any
				// other code is reported as a server error.
				if (statusCode == 0)
					T.showShort(getApplicationContext(), R.string.http_failure);
				else
					T.showShort(getApplicationContext(), R.string.server_failure);
			}
		});
	}

	/**
	 * Maps one label and value to the keys the adapter binds, writing a null value as an empty
	 * string.
	 */
	private static void addRow(List<HashMap<String, String>> rows, String name, String value) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("value", value == null ? "" : value);
		rows.add(row);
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
