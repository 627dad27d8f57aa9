/*
 * Shows the "content" extra in a single text view, and the title bar's left button closes the
 * screen. A missing extra passes null to setText, which shows empty text.
 */
package com.pelbera.lingke.linke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;

/**
 * 备注全文：显示客户详情传来的 "content"
 */
public class RemarContentkActivity extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_remark_content);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("备注", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		((TextView) findViewById(R.id.remark_content)).setText(getIntent().getStringExtra("content"));
	}

	/**
	 * Only title_left is handled; other clicks reaching this listener do nothing.
	 */
	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left) {
				exitAct();
			}
		}
	};
}
