/*
 * Collects a bank card's account name, bank, card number and branch, and sends them through
 * URLManage.addYinHangKa as either a new card or an edit. The intent's "isadd" string picks the
 * mode: "false" fills the four fields from the "json" extra, and the same string later sends the
 * title bar's confirm tap to addCard or changeCard. Before sending, all four fields must be
 * non-empty and the card number must pass a Luhn check done by checkBankCard with
 * getBankCardCheckCode. A separate complete button only opens ActWebView on a fixed server URL.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

/**
 * 添加银行卡
 */
public class ActAddYingHang extends FBaseAct {
	private Button completeBtn;
	private FgmtNavTitle fgmtNavTitle;
	/**
	 * Compared as a string, so only the exact text "true" counts as adding.
	 */
	String flag;// 操作标识，是添加还是修改。分别为true、false
	private EditText kaihumingcheng, yinghang, zhanghao, kaihuzhihang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addyinhangka);
		initView();
	}

	/**
	 * The EditTexts are looked up before the intent is read because the edit branch writes into
	 * them.
	 */
	private void initView() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()
				.findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("添加银行卡", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		fgmtNavTitle.setRightText("确定", 0);
		fgmtNavTitle.setRightVisibility(View.VISIBLE);
		kaihumingcheng = (EditText) findViewById(R.id.reg_next_et_money);
		yinghang = (EditText) findViewById(R.id.reg_next_shfzh);
		zhanghao = (EditText) findViewById(R.id.reg_next_shj2);
		kaihuzhihang = (EditText) findViewById(R.id.geren_kafash);
		Intent i = getIntent();
		String json = i.getStringExtra("json");
		flag = i.getStringExtra("isadd");
		// The intent must carry "isadd"; in edit mode the JSON keys must match exactly, including
		// the capitals in "Bankname" and "Cardnum", and a missing key throws at that field,
		// leaving it and the later fields empty.
		if (flag.equals("false")) {// 修改
			JSONObject j;
			try {
				j = new JSONObject(json);
				kaihumingcheng.setText(j.getString("accountname"));
				yinghang.setText(j.getString("Bankname"));
				zhanghao.setText(j.getString("Cardnum"));
				kaihuzhihang.setText(j.getString("bankbranch"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		completeBtn = (Button) findViewById(R.id.geren_wancheng);
		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActAnim(new Intent(ActAddYingHang.this, ActWebView.class)
						.putExtra("url", URLManage.server("http://203.0.113.10/lingke/bankstatementShow.action")));
			}
		});
	}

	/**
	 * Sends the same five parameters as addCard; the only difference is the last argument, the
	 * boolean "isadd" extra read with a default of false. On resultcode 2 it shows the server
	 * message and calls exitAct; on any other code it finishes first and then toasts through the
	 * application context, which stays usable after finish().
	 */
	private void changeCard() {
		RequestParams params = new RequestParams();
		params.put("quser_id", LinKeApp.spf.getquser_id());
		params.put("accountname", kaihumingcheng.getText().toString());
		params.put("bankname", yinghang.getText().toString());
		params.put("cardnum", zhanghao.getText().toString());
		params.put("bankbranch", kaihuzhihang.getText().toString());
		URLManage.addYinHangKa(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int result = response.getInt("resultcode");
					if (result == 2) {
						T.showShort(getApplicationContext(),
								response.getString("msg"));

						exitAct();
					} else {
						finish();
						T.showShort(getApplicationContext(),
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only delegates to the base handler, so a failed request shows nothing to the user.
			@Override
			public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, java.lang.String responseString) {
				super.onFailure(statusCode, headers, throwable, responseString);
			}
		}, getIntent().getBooleanExtra("isadd", false));
	}
	/**
	 * Same request as changeCard, except the "isadd" boolean is read with a default of true.
	 */
	private void addCard() {
		RequestParams params = new RequestParams();
		params.put("quser_id", LinKeApp.spf.getquser_id());
		params.put("accountname", kaihumingcheng.getText().toString());
		params.put("bankname", yinghang.getText().toString());
		params.put("cardnum", zhanghao.getText().toString());
		params.put("bankbranch", kaihuzhihang.getText().toString());
		URLManage.addYinHangKa(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int result = response.getInt("resultcode");
					if (result == 2) {
						T.showShort(getApplicationContext(),
								response.getString("msg"));
						exitAct();
					} else {
						finish();
						T.showShort(getApplicationContext(),
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, java.lang.String responseString) {
				super.onFailure(statusCode, headers, throwable, responseString);
			}
		}, getIntent().getBooleanExtra("isadd", true));
	}
	private View.OnClickListener btn_ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isCardValid;
			switch (v.getId()) {
			case R.id.title_right:
				String kaihuren = kaihumingcheng.getText().toString();
				String yinhangname = yinghang.getText().toString();
				String yinhangzhanghao = zhanghao.getText().toString();
				String kaihuhang = kaihuzhihang.getText().toString();
				// The card check runs before the empty-field test, and an empty number also makes
				// checkBankCard return false.
				isCardValid = checkBankCard(yinhangzhanghao);
				if (kaihuren.equals("") || yinhangname.equals("")
						|| yinhangzhanghao.equals("") || kaihuhang.equals("")
						|| !isCardValid) {
					T.show(ActAddYingHang.this, "为了您的资金安全，请填写完整银行卡信息！",
							Toast.LENGTH_LONG);
					break;
				}
				// Any flag other than "true" goes to changeCard.
				if (flag.equals("true")) {
					addCard();
					}else {
					changeCard();
					
				}

				break;
			case R.id.title_left:
				exitAct();
				break;
			}
		}
	};

	/**
	 * Splits off the last character as the check digit and compares it to the Luhn digit computed
	 * from the rest; for example "125" passes because the prefix "12" yields '5'.
	 */
	public boolean checkBankCard(String cardId) {// 检验银行卡
		if (cardId == null || cardId.length() == 0) {
			return false;
		}
		// A one-character number leaves an empty prefix, which gives 'N' and so false.
		char bit = getBankCardCheckCode(cardId
				.substring(0, cardId.length() - 1));
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	/**
	 * 从不含校验位的银行卡卡号采用 Luhn 校验算法获得校验位
	 */
	private char getBankCardCheckCode(String nonCheckCodeCardId) {
		if (nonCheckCodeCardId == null
				|| nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		nonCheckCodeCardId = nonCheckCodeCardId.trim();
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhnSum = 0;
		// Walks from the rightmost digit, doubling every second digit starting with the rightmost
		// and folding two-digit results, for example 8 doubled to 16 becomes 1+6=7.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhnSum += k;
		}
		// The check digit brings the sum up to a multiple of ten: for prefix "12", 2 doubles to 4
		// and 1 stays, so the sum is 5 and the digit is 10-5=5.
		return (luhnSum % 10 == 0) ? '0' : (char) ((10 - luhnSum % 10) + '0');
	}

}
