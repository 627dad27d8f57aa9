/*
 * Shows where withdrawals go and routes edits. onResume queries the bound Alipay account and the
 * bank cards. Each reply updates a text plus a field, zfbBound or card, that the click handler
 * reads to choose the next screen. The Alipay row opens the settings or bind screen by zfbBound,
 * and the card row opens ActAddYingHang in add or edit mode by card. Deleting asks for
 * confirmation, posts the card's id and then reloads the cards.
 */
package com.pelbera.lingke.linke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.ActAddYingHang;
import com.pelbera.lingke.linke.views.ActZhiFuBaoBind;
import com.pelbera.lingke.linke.views.ActZhiFuBaoSetting;
import com.pelbera.lingke.linke.views.custom.CtmAlertDialog;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包设置：提现用的支付宝账号和银行卡。每次回到本页重新查询。
 */
public class WalletSettingAty extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private TextView zfbText, cardText;
	/**
	 * Shown only when the latest card reply holds a card, the case in which deleteCard has a card
	 * to read.
	 */
	private View cardDelete;
	/** 支付宝已绑定 */
	private boolean zfbBound;
	/** 已有的银行卡（selCard 的 data 中第一张），没有时为 null */
	private JSONObject card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wallet_setting);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("钱包设置", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		zfbText = (TextView) findViewById(R.id.wallet_zfb_text);
		cardText = (TextView) findViewById(R.id.wallet_card_text);
		cardDelete = findViewById(R.id.wallet_card_delete);
		findViewById(R.id.wallet_zfb).setOnClickListener(btn_ocl);
		findViewById(R.id.wallet_card).setOnClickListener(btn_ocl);
		cardDelete.setOnClickListener(btn_ocl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both reload on every resume, so changes made on the bind, settings and card screens show
		// on return.
		getZhiFuBao();
		getCard();
	}

	private void getZhiFuBao() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		URLManage.getZhiFuBaoZhangHao(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONObject data = response.optJSONObject("data");
				// A missing data object or account reads as empty, which counts as unbound.
				String account = data == null ? "" : data.optString("Alipay_account");
				zfbBound = !account.equals("");
				zfbText.setText(zfbBound ? account : "未绑定");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				showFailure(statusCode);
			}
		});
	}

	private void getCard() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		URLManage.getYinHangKa(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray cards = response.optJSONArray("data");
				// Only the first card is used; optJSONObject(0) gives null for an empty array,
				// which shows the add state.
				card = cards == null ? null : cards.optJSONObject(0);
				if (card == null) {
					cardText.setText("添加银行卡");
					cardDelete.setVisibility(View.GONE);
				} else {
					String num = card.optString("Cardnum");
					// Shows the last four characters of the number; Math.max keeps substring in
					// range, e.g. "123" shows whole and "1234567890" shows "7890".
					cardText.setText(card.optString("Bankname") + "  尾号" + num.substring(Math.max(0, num.length() - 4)));
					cardDelete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				showFailure(statusCode);
			}
		});
	}

	private void deleteCard() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		// Uses the card from the latest getCard reply.
		p.put("id", card.optString("id"));
		URLManage.deleteYinHangKa(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The server's "msg" is shown whatever the outcome, and the cards reload so the
				// row reflects it.
				T.showShort(getApplicationContext(), response.optString("msg"));
				getCard();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				showFailure(statusCode);
			}
		});
	}

	private void showFailure(int statusCode) {
		// Status 0 means no HTTP response arrived; other codes mean the server answered with an
		// error.
		if (statusCode == 0)
			T.showShort(getApplicationContext(), R.string.http_failure);
		else
			T.showShort(getApplicationContext(), R.string.server_failure);
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the title bar and all three rows, told apart by view id.
			switch (v.getId()) {
				case R.id.title_left:
					exitAct();
					break;
				case R.id.wallet_zfb:
					startActAnim(new Intent(WalletSettingAty.this,
							zfbBound ? ActZhiFuBaoSetting.class : ActZhiFuBaoBind.class));
					break;
				case R.id.wallet_card:
					// ActAddYingHang 读 String 的 "isadd"，修改时从 "json" 预填
					Intent intent = new Intent(WalletSettingAty.this, ActAddYingHang.class);
					intent.putExtra("isadd", card == null ? "true" : "false");
					if (card != null) {
						intent.putExtra("json", card.toString());
					}
					startActAnim(intent);
					break;
				case R.id.wallet_card_delete:
					CtmAlertDialog cadlg = new CtmAlertDialog(WalletSettingAty.this, R.style.UserDialog);
					cadlg.show();
					// deleteCard runs only from btnOk; cancelling leaves the card as it is.
					cadlg.setbtnListener(new CtmAlertDialog.OnCtmAlertDialogListener() {
						@Override
						public void btnOk(View v) {
							deleteCard();
						}

						@Override
						public void btnCancel(View v) {
						}
					});
					cadlg.setMsg("确认删除这张银行卡吗?");
					break;
			}
		}
	};
}
