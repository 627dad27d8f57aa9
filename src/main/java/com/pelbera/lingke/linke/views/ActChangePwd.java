/*
 * Changes the user's password: the new and confirm entries are compared on the device, then the
 * saved user id, the old password and the new password are posted through URLManage.changeMiMa. A
 * resultcode of "1" stores the new password in LinKeApp.spf, shows the server message and closes
 * the screen; any other code only shows the message. Transport failures show one of two string
 * resources, depending on the status code.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActChangePwd extends FBaseAct{
	
	/**
	 * jiu is sent as oldpw and xin as newpw; queren is only compared with xin.
	 */
	EditText jiu,xin,queren;
	Button button;
	
	private FgmtNavTitle fgmtNavTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_changepwd);
		initView();
	}
	private void initView() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("修改密码", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		jiu=(EditText) findViewById(R.id.reg_next_et_money);
		xin=(EditText) findViewById(R.id.reg_next_shfzh);
		queren=(EditText) findViewById(R.id.reg_next_shj2);
		
		button=(Button) findViewById(R.id.geren_wancheng);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only equality is checked, so two empty fields match and the request is still
				// sent.
				if(xin.getText().toString().equals(queren.getText().toString()))
				{
					genggai();
				}
				else
				{
					T.showShort(getApplicationContext(), "密码不一致");
				}
				
			}
		});
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			}

		}
	};
	
	private void genggai() {
		RequestParams p=new RequestParams();
		// The user id comes from the saved preferences rather than from any field on this screen.
		p.put("quser_id", LinKeApp.spf.getquser_id());
		p.put("oldpw", jiu.getText().toString());
		p.put("newpw", xin.getText().toString());
		URLManage.changeMiMa(p,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				// Status 0 shows http_failure; any other failing status shows server_failure.
				if(statusCode==0)
					T.showShort(getApplicationContext(), R.string.http_failure);
				else
					T.showShort(getApplicationContext(), R.string.server_failure);
			}
			
			@Override
			public void onSuccess(JSONObject json) {

				try {
						// resultcode is compared as the string "1". A reply missing "resultcode"
						// or "msg" throws JSONException, which is only printed, so the user sees
						// no message.
						if(json.getString("resultcode").equals("1"))
						{
							// The stored password is updated before the screen exits, and only on
							// success.
							LinKeApp.spf.setPwd(xin.getText().toString());
							T.showShort(getApplicationContext(), json.getString("msg"));
							exitAct();
						}
						else
							T.showShort(getApplicationContext(), json.getString("msg"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
		});
		
	
	}

}
