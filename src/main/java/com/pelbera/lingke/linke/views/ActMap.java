/*
 * Shows the name and location of a property from the address Bundle that is passed in, under a
 * title bar with a back button. Nothing is loaded from the network.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;

/**
 * 楼盘位置：楼盘详情传来的 Bundle "address"（"name"、"location"）。
 * 地图渲染器不在构建中，地图的位置上是一块占位。
 */
public class ActMap extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("楼盘位置", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		Bundle address = getIntent().getBundleExtra("address");
		// Without the Bundle, both TextViews keep the text they have in the layout.
		if (address != null) {
			((TextView) findViewById(R.id.map_name)).setText(address.getString("name"));
			((TextView) findViewById(R.id.map_address)).setText(address.getString("location"));
		}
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
