/*
 * Shows the 信用等级 credit screen, whose title bar gets a visible 规则 text button. A single listener
 * closes the screen from the left button and opens ActWebView on the rules page from the right
 * one.
 */
package com.pelbera.lingke.linke.views;

import com.pelbera.lingke.linke.http.URLManage;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;

/**
 * 我的信用
 */
public class ActMyXinYong extends FBaseAct {
	private FgmtNavTitle fgmtNavTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xinyong);
		initView();
	}

	private void initView() {
		fgmtNavTitle = ((FgmtNavTitle) getSupportFragmentManager()
				.findFragmentById(R.id.title));
		fgmtNavTitle.setTitle("信用等级", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		fgmtNavTitle.setRightText("规则", 0);

		fgmtNavTitle.setRightVisibility(View.VISIBLE);
	}
	/**
	 * Handed to the title fragment; clicks from any id other than the two title buttons are
	 * ignored.
	 */
	private View.OnClickListener btn_ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			case R.id.title_right:
				startActAnim(new Intent(ActMyXinYong.this, ActWebView.class)
						.putExtra("url", URLManage.server("http://203.0.113.10/lingke/ruleShow.action")));
				break;
			}
		}

	};
}
