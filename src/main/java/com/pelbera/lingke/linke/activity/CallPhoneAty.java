/*
 * Shows a call screen labelled from the launching intent: a "Main_Session" extra gives a session
 * label, and its absence gives a fixed incoming-call text. The hang-up button only closes the
 * screen through exitAct.
 */
package com.pelbera.lingke.linke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;

/**
 * 通话界面：由 IM 通知打开。点通知时带 "Main_Session"（会话），来电时带 SDK 的来电 extras。
 * VoIP SDK 只是替身，没有通话可接，挂断即关闭。
 */
public class CallPhoneAty extends FBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_call_phone);
		String session = getIntent().getStringExtra("Main_Session");
		((TextView) findViewById(R.id.call_who)).setText(session != null ? "会话：" + session : "语音来电");
		findViewById(R.id.call_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAct();
			}
		});
	}
}
