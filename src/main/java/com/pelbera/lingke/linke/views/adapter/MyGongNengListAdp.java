/*
 * Feeds a list view with one text row per string from setListData, and hides a second text view in
 * every row when the adapter is built with isHideJianTou true. Child views are cached in a holder
 * kept as the row's tag, so each reused row is only refilled.
 */
package com.pelbera.lingke.linke.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

import java.util.ArrayList;

public class MyGongNengListAdp extends BaseAdapter {

	private LayoutInflater layoutInflator;
	private ArrayList<String> dateList;
	/**
	 * Fixed at construction, so every row of one adapter gets the same visibility; that is why
	 * getView only hides the view and never restores it on a recycled row.
	 */
	private boolean isHideJianTou;

	public MyGongNengListAdp(Context context, boolean isHideJianTou) {
		layoutInflator = LayoutInflater.from(context);
		this.isHideJianTou = isHideJianTou;
	}

	public void setListData(ArrayList<String> dateList) {
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return null == dateList ? 0 : dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler vh;
		if (convertView == null) {
			vh = new ViewHandler();
			convertView = layoutInflator.inflate(R.layout.item_my_gongneng,
					null);
			vh.name = (TextView) convertView.findViewById(R.id.item_my_title);
			vh.jianTou = (TextView) convertView
					.findViewById(R.id.item_my_jiantou);
			convertView.setTag(vh);
		}
		vh = (ViewHandler) convertView.getTag();
		if (isHideJianTou) {
			vh.jianTou.setVisibility(View.INVISIBLE);
		}
		vh.name.setText(dateList.get(position));

		return convertView;
	}

	class ViewHandler {
		TextView name;
		TextView jianTou;
	}

}
