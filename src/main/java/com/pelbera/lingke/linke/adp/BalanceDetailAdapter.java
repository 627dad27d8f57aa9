/*
 * Binds a list of balance entries to list rows, showing each entry's date, a label and its signed
 * amount coloured by sign. Rows are recycled through a ViewHolder kept in the view's tag, so the
 * three text views are looked up only when a row is first inflated.
 */
package com.pelbera.lingke.linke.adp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.model.entity.BalanceDetailMoble;

import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter {
	Context context;
	List<BalanceDetailMoble> detailMobles;
	/**
	 * The list is kept by reference, so later changes to it appear only once the adapter is told
	 * the data changed.
	 */
	public BalanceDetailAdapter(Context c, List<BalanceDetailMoble> ls){
		context = c;
		detailMobles = ls;
	}
	@Override
	public int getCount() {
		return detailMobles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is free for reuse, so one is inflated and its holder
		// attached; otherwise the stored holder is reused.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.banlace_item,null);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time_banlace);
			viewHolder.tv_stutas = (TextView)convertView.findViewById(R.id.tv_banace_stutas);
			viewHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money_banlace);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

			// A negative amount is a withdrawal, shown red with its own minus sign; zero or
			// positive is a commission, shown green with a "+" prefix, so 12 shows as "+12".
			if(detailMobles.get(position).getMoney()<0){
				viewHolder.tv_stutas.setText("提现金额");
				viewHolder.tv_money.setText(""+detailMobles.get(position).getMoney());
				viewHolder.tv_money.setTextColor(Color.RED);
			}else{
				viewHolder.tv_stutas.setText("结佣金额");
				viewHolder.tv_money.setText("+"+detailMobles.get(position).getMoney());
				viewHolder.tv_money.setTextColor(0xff6bd476);
			}
		viewHolder.tv_time.setText(detailMobles.get(position).getDate());

		return convertView;
	}
	class ViewHolder{
		TextView tv_time;
		TextView tv_stutas;
		TextView tv_money;
	}
}
