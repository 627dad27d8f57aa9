/*
 * Shows the current user's income and expense records. It posts quser_id to the
 * findAccountRecord.action endpoint, on the base address that URLManage.server gives. When the
 * reply has resultCode 1, Gson turns the "data" array into BalanceDetailMoble objects and a
 * BalanceDetailAdapter shows them in the list. Any other resultCode shows the reply's "msg" as a
 * toast.
 */
package com.pelbera.lingke.linke.activity;

import com.pelbera.lingke.linke.http.URLManage;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.adp.BalanceDetailAdapter;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.model.entity.BalanceDetailMoble;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceDetailActivity extends FBaseAct {
	private ListView mlv;
	private FgmtNavTitle fgmtNavTitle;// 标题栏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_detail);
		// The title bar and mlv are set up before getData, so the list view exists by the time the
		// response callback sets its adapter.
		init();
		initView();
		getData();
	}
	private void getData() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("quser_id", linKeApp.spf.getquser_id());
		// The request URL is whatever URLManage.server returns for this base, followed by the
		// action name.
		asyncHttpClient.post(URLManage.server("http://203.0.113.11/lingke/")
				+ "findAccountRecord.action", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					// A missing resultCode reads as 0 and takes the toast path with the reply's
					// "msg".
					if(jsonObject.optInt("resultCode") == 1){
						Gson gson = new Gson();
						System.out.println("佣金明细--"+jsonObject.getString("data"));
						// Kept in the list field, and a new adapter is created over it each time a
						// successful reply arrives.
						list = gson.fromJson(
								jsonObject.getString("data"),
								new TypeToken<List<BalanceDetailMoble>>() {
								}.getType()
										);
														
						mlv.setAdapter(new BalanceDetailAdapter(
								BalanceDetailActivity.this, list));
					}else{
						Toast.makeText(BalanceDetailActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(statusCode, headers, responseBody);
			}
		});
		
	}
	/**
	 * Holds the most recently parsed records and stays null until the first successful reply.
	 */
	List<BalanceDetailMoble> list;
	private void init(){
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title_balance_detail);//标题栏初始化
		fgmtNavTitle.setTitle("收支明细", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
	}
	private void initView() {
		mlv = (ListView) findViewById(R.id.lv_balance_detail);
	}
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
}
