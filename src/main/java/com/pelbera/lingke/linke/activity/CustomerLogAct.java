/*
 * Builds a customer page from intent extras and two server lists fetched with the same quser_id
 * and customer_id pair. onResume refreshes both lists every time, so entries saved on the add
 * screens appear on return. Log rows stay in the logs field because the long-press delete looks up
 * a row's id by position; remind rows go straight into CustomerRemindAdp. A successful delete
 * reloads only the log list, and all three requests share FailHandler's toasts.
 */
package com.pelbera.lingke.linke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.adp.CustomerRemindAdp;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户日志：客户详情传来的 "customer_id"、"name"、"need"、"time" 做页头，
 * 下面是跟进日志（长按删除）和提醒（行内删除），可添加日志和提醒，回到本页时重新加载。
 */
public class CustomerLogAct extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private String customer_id, name;
	private ListView logList, remindList;
	/**
	 * Replaced wholesale by each load, so the position a long press reports indexes the rows the
	 * list currently shows.
	 */
	private List<HashMap<String, String>> logs = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_log);
		customer_id = getIntent().getStringExtra("customer_id");
		name = getIntent().getStringExtra("name");
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("客户日志", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		((TextView) findViewById(R.id.customerlog_name)).setText(name);
		((TextView) findViewById(R.id.customerlog_need)).setText(getIntent().getStringExtra("need"));
		((TextView) findViewById(R.id.customerlog_time)).setText(getIntent().getStringExtra("time"));
		logList = (ListView) findViewById(R.id.customerlog_loglist);
		remindList = (ListView) findViewById(R.id.customerlog_remindlist);
		logList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(CustomerLogAct.this).setTitle("确定删除？")
						.setMessage("您确定删除这条日志吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The "id" key exists in every row because getLogs asks rows for
								// it, even though the list displays only date and content.
								deleteLog(logs.get(position).get("id"));
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no item click also fires.
				return true;
			}
		});
		findViewById(R.id.customerlog_addlog).setOnClickListener(btn_ocl);
		findViewById(R.id.customerlog_addremind).setOnClickListener(btn_ocl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start too, since onResume follows onCreate.
		getLogs();
		getReminds();
	}

	/** data 数组中每项的各键转成字符串 */
	private static List<HashMap<String, String>> rows(JSONObject response, String... keys) {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		JSONArray ja = response.optJSONArray("data");
		// A reply without a "data" array gives zero rows rather than an exception; e.g. {} yields
		// an empty list and an empty adapter.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			HashMap<String, String> row = new HashMap<String, String>();
			for (String key : keys) {
				// optString returns an empty string for a missing key, so each row holds every
				// requested key.
				row.put(key, jo.optString(key));
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Both list requests send the signed-in user's quser_id and this screen's customer_id.
	 */
	private RequestParams params() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		p.put("customer_id", customer_id);
		return p;
	}

	private void getLogs() {
		URLManage.customerLogList(params(), new FailHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				logs = rows(response, "id", "date", "content");
				logList.setAdapter(new SimpleAdapter(CustomerLogAct.this, logs, R.layout.item_customer_log,
						new String[]{"date", "content"}, new int[]{R.id.customerlog_item_date, R.id.customerlog_item_text}));
			}
		});
	}

	private void getReminds() {
		URLManage.customerRemindList(params(), new FailHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				remindList.setAdapter(new CustomerRemindAdp(
						rows(response, "id", "createdate", "name", "content", "date"), CustomerLogAct.this));
			}
		});
	}

	private void deleteLog(String id) {
		RequestParams p = new RequestParams();
		p.put("id", id);
		URLManage.customerLogDelete(p, new FailHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only a "record" of 1 counts as deleted; a missing field reads as 0 and shows the
				// failure toast.
				if (response.optInt("record") == 1) {
					T.showShort(CustomerLogAct.this, "删除成功");
					// Reloading rebuilds logs and the adapter, so the deleted row disappears.
					getLogs();
				} else {
					T.showShort(CustomerLogAct.this, "删除失败");
				}
			}
		});
	}

	/** 三个请求共用的失败提示 */
	private class FailHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, error, errorResponse);
			// A status of 0 means no HTTP response arrived, so the network message shows; any
			// other code means the server answered with an error.
			if (statusCode == 0)
				T.showShort(CustomerLogAct.this, R.string.http_failure);
			else
				T.showShort(CustomerLogAct.this, R.string.server_failure);
		}
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title bar and both add buttons share this listener, so cases are told apart by
			// view id.
			switch (v.getId()) {
				case R.id.title_left:
					exitAct();
					break;
				case R.id.customerlog_addlog:
					startActAnim(new Intent(CustomerLogAct.this, AddCustomerLogAct.class)
							.putExtra("customer_id", customer_id));
					break;
				case R.id.customerlog_addremind:
					// The remind screen also gets the customer's name, under "customer_name".
					startActAnim(new Intent(CustomerLogAct.this, AddCustomerRmind.class)
							.putExtra("customer_id", customer_id).putExtra("customer_name", name));
					break;
			}
		}
	};
}
