/*
 * Shows one customer's detail screen. The customer id, a "show" value and the customer name come
 * from the launch extras, and a background task then fetches the customer record. If the fetch
 * fails, the task's error message is shown and the screen closes. On success, the first record
 * fills the labels, wires the call and SMS buttons, rebuilds the shared `status` list of dated
 * stage entries, and dims the progress checkboxes for stages after the current one. Clicks on the
 * title, remark area, date and commission button all go through `btn_ocl`.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.RemarContentkActivity;
import com.pelbera.lingke.linke.activity.dengJiJiLuAct;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.datamodel.CustomerInformationsData;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.CustomerInfomationsGetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActKuHeXiangQi extends FBaseAct {
	private ImageView head;
	private TextView name;
	private TextView mianji;
	private TextView huxing;
	private TextView date;
	private TextView loupanname;
	private TextView quyu;
	private TextView zongjia;
	private Button callguwen;
	private Button callphone;
	private Button sms;
	private Button weiliao;
	/**
	 * Static and shared by every instance. It is replaced with a new list on each successful load.
	 * Each element has a "date" key and a "status" label key, one per date entry whose state code
	 * is recognized.
	 */
	public static List<HashMap<String, String>> status;
	private Button colseorder;
	private Button shangchuandjzm;
	private Button kehu_loupan_commission;
	/**
	 * Written by `doInBackground` on the worker thread. Read on the main thread in `onPostExecute`
	 * and by the commission click, which both use element 0.
	 */
	private ArrayList<CustomerInformationsData> Data;
	private ScrollView layout;
	private CheckBox ybb;
	private CheckBox ybb1;
	private CheckBox yyy;
	private CheckBox yyy1;
	private CheckBox ydf;
	private CheckBox ydf1;
	private CheckBox ycj;
	private CheckBox ycj1;
	private CheckBox yjy;
	private String customer_id;
	private String show;
	String kename;
	private FgmtNavTitle fgmtNavTitle;
	TextView kehu_tv_kename;
	public RelativeLayout rl_bujv;
	public TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_kehuxiangqi);
		layout = (ScrollView) findViewById(R.id.scrollView1);
		// Must run before the task starts, because `doInBackground` reads `customer_id`.
		readExtras();
		// Starting the task before `initView` still works. `onPostExecute` is posted to the main
		// thread, so it cannot run until `onCreate` has returned and the views are bound.
		new GetData().execute();
		initView();

	}

	public void readExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Keys read: "customer_id" for the fetch, "show", and "name", which is kept in `kename`
		// for the name label.
		customer_id = bundle.getString("customer_id");
		System.out.println(customer_id + "-----");
		show = bundle.getString("show");
		kename = bundle.getString("name");
	}

	private void initView() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("客户详情", View.VISIBLE);

		// The title fragment reports its clicks to `btn_ocl`, which is how `R.id.title_left`
		// reaches the back case.
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		head = (ImageView) findViewById(R.id.kehu_img_head);
		name = (TextView) findViewById(R.id.kehu_tv_name);
		kehu_tv_kename = (TextView) findViewById(R.id.kehu_tv_kename);
		callphone = (Button) findViewById(R.id.kehu_btn_callphone);
		callguwen = (Button) findViewById(R.id.kehu_btn_lanxinguwen);
		sms = (Button) findViewById(R.id.kehu_btn_sms);
		weiliao = (Button) findViewById(R.id.kehu_btn_weilao);
		zongjia = (TextView) findViewById(R.id.kehu_zhongjia);
		mianji = (TextView) findViewById(R.id.lp_wtdsh);
		quyu = (TextView) findViewById(R.id.kehu_tv_quyu);
		huxing = (TextView) findViewById(R.id.kehu_tv_huxing);
		date = (TextView) findViewById(R.id.kehu_loupan_date);
		kehu_loupan_commission = (Button) findViewById(R.id.kehu_loupan_commission);
		loupanname = (TextView) findViewById(R.id.kehu_loupan_name);
		shangchuandjzm = (Button) findViewById(R.id.kehu_btn_shangchanzhm);
		colseorder = (Button) findViewById(R.id.kehu_btn_colseorder);
		ybb = (CheckBox) findViewById(R.id.kehu_cb_ybaobei);
		ybb1 = (CheckBox) findViewById(R.id.kehu_cb_line1);
		yyy = (CheckBox) findViewById(R.id.kehu_cb_yyuyue);
		yyy1 = (CheckBox) findViewById(R.id.kehu_cb_line2);
		ydf = (CheckBox) findViewById(R.id.kehu_cb_ydaofang);
		ydf1 = (CheckBox) findViewById(R.id.kehu_cb_line4);
		ycj = (CheckBox) findViewById(R.id.kehu_cb_ychengjiao);
		ycj1 = (CheckBox) findViewById(R.id.kehu_cb_line5);
		yjy = (CheckBox) findViewById(R.id.kehu_cb_yjieyong);
		date.setOnClickListener(btn_ocl);
		kehu_loupan_commission.setOnClickListener(btn_ocl);

		tv_content = (TextView) findViewById(R.id.tv_beizhu_content);
		rl_bujv = (RelativeLayout) findViewById(R.id.rl_beizhu_bujv);
		rl_bujv.setOnClickListener(btn_ocl);
	}

	/**
	 * Returns `null` on success and an error message on failure, so `onPostExecute` treats any
	 * non-null result as failure.
	 */
	private class GetData extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-null result means the fetch threw. The message is toasted, the content is
			// hidden and the screen exits without touching `Data`.
			if (result != null) {
				Toast.makeText(ActKuHeXiangQi.this, result, Toast.LENGTH_SHORT).show();
				layout.setVisibility(View.GONE);
				exitAct();
			} else {
				// Only the first record is used. The button listeners below capture it as `d`.
				final CustomerInformationsData d = Data.get(0);
				callphone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An empty phone shows a toast instead of dialing. `ACTION_CALL` places
						// the call directly rather than opening the dialer.
						if (!d.getC_phone().equals("")) {
							Intent intent = new Intent(
									android.content.Intent.ACTION_CALL,Uri.parse("tel:" + d.getC_phone()));
							startActivity(intent);
						} else {
							Toast.makeText(getApplication(), "没有用户号码", Toast.LENGTH_LONG).show();
						}

					}
				});

				callguwen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dials a fixed number written here, not a value from the record.
						Intent intent = new Intent(android.content.Intent.ACTION_CALL,
								Uri.parse("tel:" + "0000—00000000"));
						startActivity(intent);

					}
				});
				sms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The smsto URI opens a message addressed to the customer, and the body is
						// prefilled with that same phone number.
						Uri uri = Uri.parse("smsto:"+d.getC_phone());  
					    Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);  
					     sendIntent.putExtra("sms_body", d.getC_phone());   
					     startActivity(sendIntent); 
					}
				});

				status = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < d.getDateList().size(); i++) {
					Map<String, String> statusMap;
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("date", d.getDateList().get(i).getDate());
					// State codes 0 to 7 map to stage labels. Any other code leaves `statusMap`
					// empty, so the entry is skipped below. For example, state_c "3" adds {date,
					// "到访"}, while "9" adds nothing. A non-numeric value makes `Integer.valueOf`
					// throw.
					int stateCode = Integer.valueOf(d.getDateList().get(i).getState_c());
					statusMap = new HashMap<String, String>();
					switch (stateCode) {
					case 0:
						statusMap.put("status", "报备");

						break;
					case 1:
						statusMap.put("status", "预约");
						break;
					case 2:
						statusMap.put("status", "登记");
						break;
					case 3:
						statusMap.put("status", "到访");

						break;
					case 4:
						statusMap.put("status", "成交");

						break;
					case 5:
						statusMap.put("status", "结佣");

						break;
					case 6:
						statusMap.put("status", "未报备");

						break;
					case 7:
						statusMap.put("status", "无效");
						break;
					}

					if (statusMap.size() != 0) {
						hashMap.putAll(statusMap);
						status.add(hashMap);
					}
				}

				// Layout "1", "2" and "3" give one, two or three rooms. Any other value, including
				// an empty one, falls to "多室".
				String hx = null;
				if (d.getLayout().equals("1")) {
					hx = "一室";
				} else if (d.getLayout().equals("2")) {
					hx = "两室";
				} else if (d.getLayout().equals("3")) {
					hx = "三室";
				} else {
					hx = "多室";
				}

				name.setText("客户:" +kename);
				

				// A grab status of 0 shows "未接单". Any other value shows the advisor name from
				// `getQuser_name`.
				if (d.getGrabstatus() == 0) {
					kehu_tv_kename.setText("未接单");
				} else {
					kehu_tv_kename.setText("接单顾问：" + d.getQuser_name());
				}

				zongjia.setText("总价:" + d.getMin_total_money() + "-" + d.getMax_total_money() + "万");
				mianji.setText("面积:" + d.getMin_total_area() + "-" + d.getMax_total_area() + "m²");
				huxing.setText("户型:" + hx);
				loupanname.setText(d.getHouse_name());
				quyu.setText("区域:" + d.getRegion_id());
				tv_content.setText(d.getRemarks());
				// `setCompoundDrawables` draws with the drawable's own bounds, which start empty.
				// Setting them to the minimum size is what makes the dimmed icons visible.
				Drawable weixianzhongyuan = getResources().getDrawable(R.mipmap.weixianzhongyuan);
				weixianzhongyuan.setBounds(0, 0, weixianzhongyuan.getMinimumWidth(), weixianzhongyuan.getMinimumHeight());
				Drawable weixianzhongline = getResources().getDrawable(R.mipmap.weixianzhongline);
				weixianzhongline.setBounds(0, 0, weixianzhongline.getMinimumWidth(), weixianzhongline.getMinimumHeight());
				// The status picks the date prefix and dims every stage after it. "0" dims
				// appointment through commission, "1" dims visit onward, "3" dims deal and
				// commission, and "4", "8", "9", "10" and "11" dim only commission. Any other
				// value, such as "2", leaves the checkboxes and the date label unchanged.
				if (d.getStatus().equals("0")) {
					date.setText("报备时间：" + d.getDate());
					yyy.setCompoundDrawables(null, weixianzhongyuan, null, null);
					yyy1.setCompoundDrawables(null, weixianzhongline, null, null);
					ydf.setCompoundDrawables(null, weixianzhongyuan, null, null);
					ydf1.setCompoundDrawables(null, weixianzhongline, null, null);
					ycj.setCompoundDrawables(null, weixianzhongyuan, null, null);
					ycj1.setCompoundDrawables(null, weixianzhongline, null, null);
					yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
				} else if (d.getStatus().equals("1")) {

					date.setText("预约时间：" + d.getDate());
					ydf.setCompoundDrawables(null, weixianzhongyuan, null, null);
					ydf1.setCompoundDrawables(null, weixianzhongline, null, null);
					ycj.setCompoundDrawables(null, weixianzhongyuan, null, null);
					ycj1.setCompoundDrawables(null, weixianzhongline, null, null);
					yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
				} else if (d.getStatus().equals("3")) {

					date.setText("到访时间：" + d.getDate());
					ycj.setCompoundDrawables(null, weixianzhongyuan, null, null);
					ycj1.setCompoundDrawables(null, weixianzhongline, null, null);
					yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
				} else if (d.getStatus().equals("4")||d.getStatus().equals("8")||d.getStatus().equals("9")||d.getStatus().equals("10")||d.getStatus().equals("11")) { 
					date.setText("成交时间：" + d.getDate());
					yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
				}else if (d.getStatus().equals("5")) {
					// The commission button is made visible only for status "5".
					kehu_loupan_commission.setVisibility(View.VISIBLE);
					kehu_loupan_commission.setOnClickListener(btn_ocl);
					date.setText("结佣时间：" + d.getDate());

				}
			}
		}

		@Override
		protected void onPreExecute() { // 这里是开始前的准备工作 ,不涉及到耗时操作
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String errorMessage = null;
			try {
				Data = new CustomerInfomationsGetData(customer_id).change();

			} catch (Exception e) {
				// Some exceptions have a null message. For those, `toString()` supplies the class
				// name so the result is still non-null and still marks failure.
				errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return errorMessage;
		}

	}

	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Passes the remark text currently shown, which was filled from `getRemarks` after a
			// successful load, to the remark screen.
			case R.id.rl_beizhu_bujv:
				Intent it = new Intent(ActKuHeXiangQi.this, RemarContentkActivity.class);
				it.putExtra("content", tv_content.getText().toString());
				startActivity(it);
				break;
			case R.id.kehu_loupan_date:
				Intent intent = new Intent();
				intent.setClass(ActKuHeXiangQi.this, dengJiJiLuAct.class);
				startActAnim(intent);
				break;
			case R.id.kehu_loupan_commission:
				Intent intent2 = new Intent();
				intent2.setClass(ActKuHeXiangQi.this, ActYongJinXiangXi.class);
				intent2.putExtra("customer_id", customer_id);
				// The record id comes from the first loaded record, the same one that filled the
				// screen.
				intent2.putExtra("record_id", Data.get(0).getRecordId());
				startActAnim(intent2);

				break;
			case R.id.title_left: // 返回上一级
				exitAct();
				break;
			default:
				break;
			}
		}
	};
}
