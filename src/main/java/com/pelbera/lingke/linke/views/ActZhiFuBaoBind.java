/*
 * Binds an Alipay account to the current user. The OK button checks that both fields are non-blank
 * after trimming. bind then posts the trimmed name and account with the stored user id. The
 * server's msg is always shown, and the screen closes only when resultcode is 1.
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
import org.json.JSONObject;

/**
 * 绑定支付宝：账户名与账号，提交后关闭（支付宝设置里的"修改"也到这里重新绑定）。
 */
public class ActZhiFuBaoBind extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private EditText name, zhanghao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zhifubao_bind);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("绑定支付宝", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		name = (EditText) findViewById(R.id.zfb_bind_name);
		zhanghao = (EditText) findViewById(R.id.zfb_bind_zhanghao);
		Button ok = (Button) findViewById(R.id.zfb_bind_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, so "  " is rejected, and the same trimmed
				// text is what bind sends.
				if (name.getText().toString().trim().equals("") || zhanghao.getText().toString().trim().equals("")) {
					T.showShort(getApplicationContext(), "请填写账户名和账号");
				} else {
					bind();
				}
			}
		});
	}

	private void bind() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		p.put("Alipay_name", name.getText().toString().trim());
		p.put("Alipay_account", zhanghao.getText().toString().trim());
		URLManage.bindZhiFuBao(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				T.showShort(getApplicationContext(), response.optString("msg"));
				// optInt yields 0 when resultcode is absent or not a number, so such an answer
				// keeps the screen open for another try.
				if (response.optInt("resultcode") == 1) {
					exitAct();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				// Status 0 means no response came back; other codes come from the server.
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
