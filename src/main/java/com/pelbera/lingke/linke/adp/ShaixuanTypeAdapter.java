/*
 * Feeds a list widget one text row per String, using the same row layout as ShaixuanAdapter. The
 * widget sizes itself with getCount and asks getView for each visible position. The list is held
 * by reference rather than copied, so the caller and the adapter share it.
 */
package com.pelbera.lingke.linke.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

import java.util.List;

/**
 * The type list of the property filter: one row per type name.
 */
public class ShaixuanTypeAdapter extends BaseAdapter {
	Context context;
	List<String> list;

	public ShaixuanTypeAdapter(Context context, List<String> list) {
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
		// Inflation happens only when no recycled row is offered. Each row's text is taken
		// straight from the list, so a null entry shows an empty row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shaixuan, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
