/*
 * Feeds a list widget one text row per ShaixuanEntity, showing the entity's name. The widget reads
 * getCount for the size and then calls getView for each visible position, passing back a recycled
 * row when it has one. The adapter keeps the caller's list by reference, so later edits to that
 * list show after the widget refreshes.
 */
package com.pelbera.lingke.linke.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.model.entity.ShaixuanEntity;

import java.util.List;

/**
 * The feature list of the property filter: one row per feature name.
 */
public class ShaixuanAdapter extends BaseAdapter {
	Context context;
	List<ShaixuanEntity> list;

	public ShaixuanAdapter(Context context, List<ShaixuanEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its view and only gets new text. The cast below requires the root
		// of item_shaixuan to be a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shaixuan, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
