/*
 * Lists status rows taken from a static list on the customer-detail screen, showing each row's
 * "status" and "date" through SimpleAdapter. The rows come from statusList, which a subclass
 * overrides to read another detail screen's list.
 */
package com.pelbera.lingke.linke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.ActKuHeXiangQi;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 状态记录：客户详情页静态列表 status 中的日期与状态（键 "date"、"status"）。
 */
public class dengJiJiLuAct extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dengji_jilu);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("状态记录", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		List<HashMap<String, String>> status = statusList();
		// A null source becomes an empty list, so the adapter has data and the empty view shows.
		if (status == null) {
			status = new ArrayList<HashMap<String, String>>();
		}
		ListView list = (ListView) findViewById(R.id.dengji_list);
		list.setEmptyView(findViewById(R.id.dengji_empty));
		// The from and to arrays pair by position: "status" fills dengji_status and "date" fills
		// dengji_date.
		list.setAdapter(new SimpleAdapter(this, status, R.layout.item_dengji_jilu,
				new String[]{"status", "date"}, new int[]{R.id.dengji_status, R.id.dengji_date}));
	}

	/** 列表来源：打开本页的客户详情页 */
	protected List<HashMap<String, String>> statusList() {
		// Called once from onCreate; subclasses return another static list here.
		return ActKuHeXiangQi.status;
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
