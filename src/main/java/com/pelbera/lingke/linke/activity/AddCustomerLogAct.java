/*
 * Lets the user write a log entry for one customer and send it to the server. The customer id
 * comes from the intent. Tapping send posts the current user id, the text and that customer id. A
 * record of 1 in the reply shows success and closes the screen. Any other reply shows a failure
 * toast, and HTTP failures are split into network and server messages.
 */
package com.pelbera.lingke.linke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddCustomerLogAct extends FBaseAct {
	/**
	 * Taken from the "customer_id" intent extra, which is null when the caller did not supply it,
	 * and sent unchanged with every request.
	 */
	String customer_id;
	private FgmtNavTitle fgmtNavTitle;// 标题栏
	private EditText neirong;
	private Button fasong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_tian_jia_ri_zhi);
		customer_id = getIntent().getStringExtra("customer_id");
		initView();
	}
	private void initView() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()//标题栏初始化
				.findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("添加日志", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		neirong = (EditText) findViewById(R.id.send_et_content);
		fasong = (Button) findViewById(R.id.send_btn_send);
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams p = new RequestParams();
				p.put("quser_id", linKeApp.spf.getquser_id());
				p.put("content", neirong.getText().toString());
				p.put("customer_id", customer_id) ; 
				// Each tap sends a new request, so several taps before the reply arrives post
				// several entries.
				URLManage.addCustomerLog(p, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						System.out.println(response);
						// optInt returns 0 for a missing or non-numeric "record", so any reply
						// without record 1 counts as a failure and the screen stays open.
						if(response.optInt("record") == 1){
							T.showShort(AddCustomerLogAct.this, "添加成功");
							exitAct() ; 
						}else{
							T.showShort(AddCustomerLogAct.this, "添加失败");
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String content) {
						super.onFailure(statusCode, headers, error, content);
						// The HTTP library reports status 0 when no HTTP response arrived at all,
						// which is shown as a network failure; every other code is treated as a
						// server failure.
						if(statusCode == 0){
							T.showShort(AddCustomerLogAct.this, R.string.http_failure);
						}else{
							T.showShort(AddCustomerLogAct.this, R.string.server_failure);
						}
					}
				}) ; 
			}
		});
	}
	/**
	 * Handles the title bar; only the left button reacts, by closing the screen.
	 */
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
