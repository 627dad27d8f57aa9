/*
 * Resets a password by phone. The user requests an SMS code through SMSSDK, then submits it, and
 * once SMSSDK confirms the code the new password is posted to the server. getYanzhengma registers
 * an EventHandler that forwards each SMSSDK event into handler as a Message. It also starts a
 * thread that counts secondsLeft down, posting -9 each second and -8 at the end, so the button is
 * updated on the main thread. The confirm button only submits the code; the password check and
 * server call happen when the verification-success event reaches handler.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActFindPwd extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private EditText shoujihao, yanzhengma, mima, querenmima;
	private Button queren, yanzhengmabtn;
	/**
	 * Set only when the code button is pressed; code submission and the reset request both reuse
	 * it, so a code must be requested first.
	 */
	private String phoneNums;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.act_findpwd);
		initView();

	}

	private void initView() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()
				.findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("找回密码", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		shoujihao = (EditText) findViewById(R.id.login_et_acc);
		yanzhengma = (EditText) findViewById(R.id.login_et_pwd);
		mima = (EditText) findViewById(R.id.reg_next_pwd);
		querenmima = (EditText) findViewById(R.id.reg_next_zcpwd);
		yanzhengmabtn = (Button) findViewById(R.id.register_yanzhengma);
		queren = (Button) findViewById(R.id.reg_next_ok);
		queren.setOnClickListener(btn_ocl);
		yanzhengmabtn.setOnClickListener(btn_ocl);

	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			case R.id.register_yanzhengma:
				phoneNums = shoujihao.getText().toString();
				getYanzhengma();
				break;
			case R.id.reg_next_ok:
				// "86" is the country code passed with the number. The outcome arrives later
				// through the EventHandler, which exists only after getYanzhengma has registered
				// it.
				SMSSDK.submitVerificationCode("86", phoneNums, yanzhengma
						.getText().toString());
				break;
			}
		}
	};

	// -9 updates the countdown, -8 resets the button; other messages carry SMSSDK events
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				// Reads secondsLeft, which the countdown thread changes, so the label shows the
				// value at the moment the message is handled.
				yanzhengmabtn.setText("重新发送(" + secondsLeft + ")");
			} else if (msg.what == -8) {
				yanzhengmabtn.setText("获取验证码");
				yanzhengmabtn.setClickable(true);
				secondsLeft = 60;
			} else {
				// For SMSSDK events, arg1 holds the event type, arg2 the result code and obj the
				// payload, as packed in afterEvent.
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// Passwords are compared only after the code is verified; a mismatch shows
						// a toast and sends nothing to the server.
						if (mima.getText().toString()
								.equals(querenmima.getText().toString())) {
							RequestParams p = new RequestParams();
							p.put("quserName", phoneNums);
							p.put("newpw", mima.getText().toString());
							URLManage.findmima(p, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									super.onSuccess(statusCode, response);
									try {
										int rcode = response
												.getInt("resultcode");
										// resultcode 1 shows the server message, opens login and
										// closes this screen. Any other code shows the message and
										// stays here.
										if (rcode == 1) {
											T.showShort(
													getApplicationContext(),
													response.getString("msg"));
											startActAnim(new Intent(
													ActFindPwd.this,
													ActLogIn.class));
											exitAct();
										} else {
											T.showShort(
													getApplicationContext(),
													response.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable error,
										String content) {
									super.onFailure(statusCode, headers, error,
											content);
								}
							});
						} else {
							T.showShort(getApplicationContext(), "密码输入不一致");
						}
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 发送验证码返回结果
						Toast.makeText(getApplicationContext(), "验证码已经发送",
								Toast.LENGTH_SHORT).show();
					} else {
						((Throwable) data).printStackTrace();
					}

				} else {
					// On error the payload is a Throwable whose message may be JSON with
					// description and detail. A message that does not parse falls back to showing
					// the payload's string.
					if (result == SMSSDK.RESULT_ERROR) {
						Gson gson = new Gson();
						FindPwdBean findPwdBean;
						try {
							findPwdBean = gson.fromJson(
									((Throwable) data).getMessage(),
									FindPwdBean.class);
						} catch (JsonSyntaxException e) {
							findPwdBean = null;
						}
						if (findPwdBean == null) { // no JSON message (or none), as after a network failure
							Toast.makeText(getApplicationContext(), String.valueOf(data), Toast.LENGTH_SHORT).show();
							return;
						}
						String description = findPwdBean.getDescription();
						String detail = findPwdBean.getDetail();
						Toast.makeText(getApplicationContext(),
								description + "," + detail, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	};
	/**
	 * Shared by the countdown thread and the handler; set back to 60 only when -8 is handled.
	 */
	private int secondsLeft = 60;

	@Override
	protected void onDestroy() {
		// Drops the SMSSDK listener so events arriving after this screen closes are not forwarded
		// to its handler.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	private void getYanzhengma() {
		// 获取验证码
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// 注册监听器
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.registerEventHandler(eventHandler);

		SMSSDK.getVerificationCode("86", phoneNums);
		// 改变验证码按钮
		yanzhengmabtn.setClickable(false);
		yanzhengmabtn.setText("重新发送(" + secondsLeft + ")");

		// Starting from 60, the thread posts -9 while secondsLeft is 60, 59, down to 1, one second
		// apart, then posts -8 once the loop ends at 0.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (; secondsLeft > 0; secondsLeft--) {
					handler.sendEmptyMessage(-9);
					if (secondsLeft <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				handler.sendEmptyMessage(-8);
			}
		}).start();

	}
}
