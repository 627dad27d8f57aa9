/*
 * Shows the current user's commission rows and total, either as grabber (people_status 0) or as
 * sender (1). onCreate wires a radio group, a month spinner and a list, then starts a GetData
 * task. Each task calls a blocking web helper off the main thread, and in onPostExecute it
 * replaces the row list, the total and the list adapter together. A task with no month also
 * refills the spinner with the months the server reported. A tap reads the row's record_id and
 * opens the detail screen.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.datamodel.YongJinJiLu;
import com.pelbera.lingke.linke.datamodel.YongJinJiLuData;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.YongJinJiLuForDateGetData;
import com.pelbera.lingke.linke.web.YongJinJiLuGetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的佣金：抢单（people_status 0）或发单（1）的佣金记录和合计，可按月份查看；
 * 点一条记录进佣金明细。两个 web 助手是阻塞的，在 AsyncTask 里调用。
 */
public class ActYongJinJiLu extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private TextView sumText;
	private Spinner monthSpinner;
	private ListView list;
	/**
	 * Read when each GetData is built, and stays 0 until the radio group reports a check on
	 * R.id.yongjin_fa.
	 */
	private int people_status = 0;
	/**
	 * Always the list the current adapter shows, so a click position indexes the same row;
	 * onPostExecute swaps the list and the adapter at the same time.
	 */
	private List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yongjin_jilu);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("我的佣金", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		sumText = (TextView) findViewById(R.id.yongjin_sum);
		monthSpinner = (Spinner) findViewById(R.id.yongjin_month);
		list = (ListView) findViewById(R.id.yongjin_list);
		// With no rows, whether from an empty answer or a failed query, the list shows
		// yongjin_empty instead.
		list.setEmptyView(findViewById(R.id.yongjin_empty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String record_id = rows.get(position).get("record_id");
				// 按月查询的记录不带 record_id
				if (record_id != null && !record_id.equals("")) {
					startActAnim(new Intent(ActYongJinJiLu.this, ActYongJinXiangXi.class)
							.putExtra("record_id", record_id));
				}
			}
		});
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 0 = 全部（已由 GetData 显示）
				if (position > 0) {
					// The spinner items are the month strings added in onPostExecute, so the
					// chosen text goes to the server as is, together with the people_status
					// selected at that moment.
					new GetData((String) parent.getItemAtPosition(position)).execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		((RadioGroup) findViewById(R.id.yongjin_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id counts as 0. Switching type goes back to all months,
				// because the full query rebuilds the spinner.
				people_status = checkedId == R.id.yongjin_fa ? 1 : 0;
				new GetData(null).execute();
			}
		});
		new GetData(null).execute();
	}

	/**
	 * Builds one display row and gives the commission the yuan suffix, so "200" becomes "200元".
	 * record_id is not bound to a view but is read back by the item click.
	 */
	private static HashMap<String, String> row(String property, String customer, String commission, String date, String record_id) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("property", property);
		row.put("customer", customer);
		row.put("commission", commission + "元");
		row.put("date", date);
		row.put("record_id", record_id);
		return row;
	}

	/** mon 为 null 时取全部记录和可选月份，否则取该月的记录 */
	private class GetData extends AsyncTask<Void, Void, String> {
		private final String mon;
		/**
		 * Copied at construction on the main thread, so a radio change while the task runs does
		 * not alter this query.
		 */
		private final int status = people_status;
		private List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		/**
		 * Stays "0" when no row is read; otherwise it holds the value from the last row read.
		 */
		private String sum = "0";
		/**
		 * Set only by the full query, and null if that query returns no rows or fails before the
		 * first row.
		 */
		private String[] months;

		GetData(String mon) {
			this.mon = mon;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String quser_id = LinKeApp.spf.getquser_id();
				if (mon == null) {
					ArrayList<YongJinJiLu> data = new YongJinJiLuGetData(quser_id, status).change();
					for (YongJinJiLu d : data) {
						result.add(row(d.getProperty_name(), d.getCustomerName(), d.getCommission(), d.getDate(), d.getRecord_id()));
						sum = d.getSum();
						months = d.getMonths();
					}
				} else {
					ArrayList<YongJinJiLuData> data = new YongJinJiLuForDateGetData(quser_id, mon, status).change();
					for (YongJinJiLuData d : data) {
						result.add(row(d.getProperty_name(), d.getCustomerName(), d.getCommission(), d.getDate(), null));
						sum = d.getSum();
					}
				}
				return null;
			} catch (Exception e) {
				// Any failure, network or parsing, ends the loop early. The rows read so far stay
				// in result, and the message goes to onPostExecute.
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			// An error still falls through, so the partial rows and the last sum seen are shown
			// after the toast.
			if (error != null) {
				T.showShort(ActYongJinJiLu.this, error);
			}
			rows = result;
			sumText.setText("佣金合计：" + sum + "元");
			list.setAdapter(new SimpleAdapter(ActYongJinJiLu.this, rows, R.layout.item_yongjin_jilu,
					new String[]{"property", "customer", "commission", "date"},
					new int[]{R.id.yongjin_item_property, R.id.yongjin_item_customer, R.id.yongjin_item_commission, R.id.yongjin_item_date}));
			// Only the full query rebuilds the spinner, with 全部月份 at position 0 followed by the
			// server months, which matches the position > 0 check in the listener.
			if (mon == null) {
				List<String> choices = new ArrayList<String>();
				choices.add("全部月份");
				if (months != null) {
					for (String m : months) {
						choices.add(m);
					}
				}
				monthSpinner.setAdapter(new ArrayAdapter<String>(ActYongJinJiLu.this, R.layout.item_city, choices));
			}
		}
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
