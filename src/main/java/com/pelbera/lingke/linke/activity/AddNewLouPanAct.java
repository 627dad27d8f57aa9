/*
 * Lists the properties for the areas and city passed in the intent, so a customer can be reported
 * to one of them. GetData loads the list into data on a background thread, then fills a one-column
 * list on the UI thread. Tapping a row opens a confirmation dialog. Confirming runs two requests
 * in sequence: a check request, and then the actual report, which is sent only when the check
 * returns record 1. The same parameters are used for both requests.
 */
package com.pelbera.lingke.linke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.datamodel.BaoBeiLouPanData;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.util.TextUtils;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.BaoBeiNewLouPanGetData;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 客户报备楼盘界面，楼盘列表
 * 
 */
public class AddNewLouPanAct extends FBaseAct{
	/**
	 * Both values are read from intent extras in initView and handed to the loader in
	 * doInBackground.
	 */
	private String areasIds;
	private String city_id;
	
	// 组件
	private FgmtNavTitle fgmtNavTitle;// 标题栏
	private ListView list;
	/**
	 * Assigned on the background thread and read afterwards on the UI thread. List positions map
	 * directly to indexes here, because the adapter rows are built in the same order.
	 */
	private ArrayList<BaoBeiLouPanData> data;
	TextView quyusuoxuna ;
	/**
	 * Id of the row tapped most recently; the confirm button reads it when pressed.
	 */
	private String property_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_baobeiloupan_list);
		initView();
	}

	private void initView() {
		// Runs xUtils view injection on this activity before the manual findViewById lookups
		// below.
		x.view().inject(this) ; 
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("全部楼盘", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		list = (ListView) findViewById(R.id.baobeiloupan_listview);
		quyusuoxuna = (TextView) findViewById(R.id.quyusuoxuna) ; 
		quyusuoxuna.setVisibility(View.GONE) ; 
		// The starting intent must carry extras, because getString is called on the bundle
		// directly.
		Bundle bundle = getIntent().getExtras();
		areasIds = bundle.getString("areasIds");
		city_id = bundle.getString("city_id");

		new GetData().execute();
	}

	// ********* ↓ 处理标题栏左侧返回按钮的点击 ↓ *******//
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
	 * Formats a numeric string to two decimals and then drops an exact ".00". "3" gives "3.00" and
	 * then "3", while "12.5" gives "12.50" and stays that way. Null or empty input gives "0", and
	 * non-numeric text makes parseDouble throw NumberFormatException.
	 */
	public static String dataShow(String data) {
		String shown = "";
		if (!TextUtils.isNullorEmpty(data)) {
			Double d = Double.parseDouble(data);
			DecimalFormat df1 = new DecimalFormat("0.00");
			shown = df1.format(d).replace(".00", "");
		} else {
			shown = "0";
		}
		return shown;
	}

	/**
	 * doInBackground returns null on success or an error message on failure; onPostExecute uses
	 * that to choose between a toast and filling the list.
	 */
	private class GetData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(AddNewLouPanAct.this, result, Toast.LENGTH_SHORT).show();
			} else {
				// 填充楼盘列表
				ArrayList<HashMap<String, String>> listloupan = new ArrayList<HashMap<String, String>>();
				// One map per property, holding only its name under "loupanname", which the
				// adapter binds to the row's text view.
				for (int i = 0; i < data.size(); i++) {
					HashMap<String, String> loupan = new HashMap<String, String>();
					loupan.put("loupanname", data.get(i).getProperty_name());
					listloupan.add(loupan);
				}
				SimpleAdapter adapter = new SimpleAdapter(
						getApplicationContext(), listloupan,
						R.layout.act_baobeiloupanlist_item, new String[] {
								"loupanname"},
						new int[] { R.id.act_baobeiloupanlist_textView });
				list.setAdapter(adapter);
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Saved in a field so the dialog's confirm listener, which runs later,
						// sends the id of the tapped row.
						property_id = data.get(position).getProperty_id() ; 
						AlertDialog.Builder builder = new AlertDialog.Builder(AddNewLouPanAct.this) ; 
					    builder.setTitle("确认？") ; 
					    builder.setMessage("确定报备此客户到此楼盘") ;
					    
					    // Confirmation sits in the negative-button slot and cancel in the neutral
					    // slot; cancel only dismisses the dialog.
					    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	addNewLouPan(property_id);
					        }
					    });
					    builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        }
					    });
					    builder.show();
					}
				});
			}
			
		}
		/**
		 * customer_id comes from the intent each time this runs. The same params object, with
		 * property, customer and user ids, is sent to the check request and, when allowed, to the
		 * report request.
		 */
		private void addNewLouPan(String property_id){
			final String customer_id = getIntent().getStringExtra("customer_id");
			final RequestParams params = new RequestParams() ; 
			params.add("property_id", property_id) ; 
			params.add("customer_id", customer_id) ; 
			params.add("quser_id", linKeApp.spf.getquser_id());
			System.out.println(property_id+"----"+customer_id);
			URLManage.baoBeiXinLouPanYanZheng(params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A missing "record" reads as 0, so it gets the "already reported" message.
					// Only 1 goes on to the report request, 2 means the user's own property, and
					// any other value is a general failure.
					int status = response.optInt("record") ; 
					System.out.println(response);
					if(status == 1){
						// The success toast appears for any successful HTTP response to the report
						// request, whatever the body contains.
						URLManage.baoBeiXinLouPan(params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseBody) {
								System.out.println(responseBody);
								T.showShort(AddNewLouPanAct.this, "报备成功");
							}
						});
					}else if(status == 2){
						T.showShort(AddNewLouPanAct.this, "不能报备到自己的楼盘下");
					}else if (status == 0) {
						T.showShort(AddNewLouPanAct.this, "以报备过当前楼盘不可重复报备");
					}
					else{
						T.showShort(AddNewLouPanAct.this, "报备失败");
					}
					super.onSuccess(statusCode, response);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable e) {
					// A failed check request is only logged; the user sees no message.
					System.out.println("失败");
					super.onFailure(statusCode, headers, responseBody, e);
				}
			}) ; 
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// The property list is fetched off the main thread, and the result is stored in
				// the shared data field that onPostExecute reads.
				data = new BaoBeiNewLouPanGetData(areasIds,city_id).change();
			} catch (Exception e) {
				// Falls back to toString() so the result is never null on failure, because null is
				// what signals success to onPostExecute.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}
	}

}
