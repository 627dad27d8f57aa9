/*
 * Creates a dated reminder for one customer, whose id and name come from intent extras. The date
 * is chosen in a DatePickerDialog and stored in year, month and day. The send button checks three
 * things in order: a date was picked, the date is not before today, and the text is not empty.
 * Only then does addRemin post the reminder, sending the date in the same year-month-day form. A
 * record of 1 in the reply closes the screen.
 */
package com.pelbera.lingke.linke.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddCustomerRmind extends FBaseAct {
	String customer_id, customerName;
	LinearLayout addremind_ll_time;//时间
	TextView addremind_name;//客户姓名
	private FgmtNavTitle fgmtNavTitle;// 标题栏
	/**
	 * Captured once when the activity is created; it only sets the date the picker first shows.
	 */
	Calendar calendar = Calendar.getInstance();// 得到Calendar对象
	TextView addremind_tv_time;
	/**
	 * year stays 0 until a date is picked, and the send handler uses that as its "no date chosen"
	 * test. month is stored 1-based.
	 */
	int year, month, day;
	private EditText neirong;
	private Button fasong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_tian_jia_remind);
		customer_id = getIntent().getStringExtra("customer_id");
		customerName = getIntent().getStringExtra("customer_name");
		initView();

	}

	private void initView() {
		// 标题栏初始化
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("添加提醒", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		neirong = (EditText) findViewById(R.id.send_et_content);
		addremind_name = (TextView) findViewById(R.id.addremind_name);
		addremind_name.setText("客户姓名: " + customerName);
		addremind_tv_time = (TextView) findViewById(R.id.addremind_tv_time);
		addremind_ll_time = (LinearLayout) findViewById(R.id.addremind_ll_time);
		fasong = (Button) findViewById(R.id.send_btn_send);
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 应该先判断时间，时间不能早于当前系统时间，事情不能为空。
				 */
				if (year != 0) {
					// Fields are not zero-padded, so month 3 and day 5 give a string ending in
					// "-3-5". The yyyy-MM-dd pattern still parses this, because numeric fields
					// accept fewer digits.
					String mdate = year + "-" + month + "-" + day;
					Date nowdate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					Date d = null;
					// 只比较日期，今天本身是允许的
					Date today = nowdate;
					try {
						d = sdf.parse(mdate);
						// Formatting now and parsing it back drops the time of day, leaving
						// today's midnight. A picked date equal to today is therefore not before
						// it and passes the check.
						today = sdf.parse(sdf.format(nowdate));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!d.before(today)) {
						// Only an exactly empty text is rejected; text made of spaces is sent.
						if (!neirong.getText().toString().equals("")) {
							addRemin();
						} else {
							T.showShort(AddCustomerRmind.this, "请填写日志内容");
						}
					} else {
						T.showShort(AddCustomerRmind.this, "时间不能早于今天");
					}
				} else {
					T.showShort(AddCustomerRmind.this, "请选择时间");
				}
			}
		});
		addremind_ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						AddCustomerRmind.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								AddCustomerRmind.this.year = year;
								// DatePicker reports months from 0 to 11. Adding 1 makes the
								// stored month match the MM field that is parsed and sent to the
								// server.
								month = monthOfYear + 1;
								day = dayOfMonth;
								// The label shows the same unpadded year-month-day text that is
								// later validated and posted.
								addremind_tv_time.setText("提醒时间: " + AddCustomerRmind.this.year + "-" + month + "-" + day);
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
	}

	// ********* ↓ 处理箭头按钮 ↓ *******//
	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called only after the send handler's checks pass, so year, month and day hold a picked date
	 * that is not in the past.
	 */
	void addRemin() {
		RequestParams p = new RequestParams();
		p.put("quser_id", linKeApp.spf.getquser_id());
		p.put("content", neirong.getText().toString());
		p.put("customer_id", customer_id);
		p.put("customer_name", customerName);
		p.put("date", year + "-" + month + "-" + day);
		URLManage.addCustomerRemind(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				System.out.println(response);
				// optInt gives 0 when "record" is missing, so only an explicit 1 closes the
				// screen.
				if (response.optInt("record") == 1) {
					T.showShort(AddCustomerRmind.this, "添加成功");
					exitAct();
				} else {
					T.showShort(AddCustomerRmind.this, "添加失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
				// Status 0 means no HTTP response was received and is shown as a network error;
				// any other code is shown as a server error.
				if (statusCode == 0) {
					T.showShort(AddCustomerRmind.this, R.string.http_failure);
				} else {
					T.showShort(AddCustomerRmind.this, R.string.server_failure);
				}
			}
		});
	}
}
