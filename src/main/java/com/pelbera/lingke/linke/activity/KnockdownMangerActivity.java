/*
 * Fetches the signed-in user's deals on every resume and hands them to a fresh KnockdownAdapter,
 * so states changed elsewhere show on return. Gson turns the reply's "data" array into
 * KnockdownBean objects. The list's empty view covers both a user with no deals and the time
 * before the first reply.
 */
package com.pelbera.lingke.linke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.adp.KnockdownAdapter;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.KnockdownBean;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成交管理：我的成交（transaction.action 的 data），退单、申请结佣在行里。
 * 每次回到本页（如退单申请之后）重新加载。
 */
public class KnockdownMangerActivity extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_knockdown_manger);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("成交管理", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		list = (ListView) findViewById(R.id.knockdown_list);
		// ListView shows this view while the adapter is null or empty.
		list.setEmptyView(findViewById(R.id.knockdown_empty));
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		URLManage.chengjiaoqueren(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray data = response.optJSONArray("data");
				// A missing "data" becomes an empty array, so Gson returns an empty list rather
				// than null and the adapter's getCount can call size.
				if (data == null) {
					data = new JSONArray();
				}
				List<KnockdownBean> beans = new Gson().fromJson(data.toString(),
						new TypeToken<List<KnockdownBean>>() {}.getType());
				// Each load replaces the adapter, dropping state kept in the old one, such as a
				// status set after a commission request.
				list.setAdapter(new KnockdownAdapter(KnockdownMangerActivity.this, beans));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				// Status 0 means no HTTP response arrived; other codes mean the server replied
				// with an error.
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
