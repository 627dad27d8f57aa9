/*
 * Renders a ranking list whose rows show each item's rank text, name, property name, kind and deal
 * count. The first three positions get distinct images, chosen by list position rather than by the
 * rank value, so the list must already be in rank order. The kind text is coloured yellow for
 * full-time users and green otherwise, and rows are recycled through a ViewHolder in the view's
 * tag.
 */
package com.pelbera.lingke.linke.adp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.model.entity.RankListMobil;

import java.util.List;

public class RanklistAdapter extends BaseAdapter{

	Context context;
	/**对象集合**/
	List<RankListMobil.RankListItem> items;
	/**
	 * Every item's rank is logged on construction, so items must be non-null here.
	 */
	public RanklistAdapter(Context context,List<RankListMobil.RankListItem> items){
		for (int i = 0; i < items.size(); i++) {
			Log.e("", "items==========="+">"+items.get(i).getRank());
		}
		this.context=context;
		this.items=items;
	}
	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.ranklist_item, null);
			holder.tv_name=(TextView)view.findViewById(R.id.tv_name_ranklist);
			holder.tv_adress=(TextView)view.findViewById(R.id.tv_adress_ranklist);
			holder.tv_qcgw=(TextView)view.findViewById(R.id.tv_qcgw_ranklist);
			holder.tv_number=(TextView)view.findViewById(R.id.tv_number_ranklist);
			holder.tv_rank=(TextView)view.findViewById(R.id.tv_ranklist);
			holder.iv_ranklist=(ImageView)view.findViewById(R.id.iv_ranklist);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		// Positions 0, 1 and 2 get the au, ag and cu backgrounds; every branch also makes the
		// image visible and sets the rank text.
		if(position==0){
			holder.iv_ranklist.setBackgroundResource(R.mipmap.au);
			holder.iv_ranklist.setVisibility(View.VISIBLE);
			holder.tv_rank.setText(items.get(position).getRank());
		}else if(position==1){
			holder.iv_ranklist.setBackgroundResource(R.mipmap.ag);
			holder.iv_ranklist.setVisibility(View.VISIBLE);
			holder.tv_rank.setText(items.get(position).getRank());
		}else if(position==2){
			holder.iv_ranklist.setBackgroundResource(R.mipmap.cu);
			holder.iv_ranklist.setVisibility(View.VISIBLE);
			holder.tv_rank.setText(items.get(position).getRank());
		}else{
			// Clearing the background with resource 0 keeps a recycled row from a top-three slot
			// from showing its old image; the view stays visible but empty.
			holder.iv_ranklist.setVisibility(View.VISIBLE);
			holder.iv_ranklist.setBackgroundResource(0);
			
			holder.tv_rank.setText(items.get(position).getRank());
		}
		// getKind must not be null, since equals is called on it directly.
		if(items.get(position).getKind().equals("全职用户")){
			holder.tv_qcgw.setTextColor(context.getResources().getColor(R.color.yellow));
		}else{
			holder.tv_qcgw.setTextColor(context.getResources().getColor(R.color.green));
		}
		holder.tv_name.setText(items.get(position).getRealName());
		holder.tv_adress.setText(items.get(position).getProperty_name());
		holder.tv_qcgw.setText(items.get(position).getKind());
		// A count of 5 gives "成交5笔", meaning five closed deals.
		holder.tv_number.setText("成交"+items.get(position).getCount()+"笔");
		return view;
	}
	
	class ViewHolder{
		ImageView iv_ranklist;
		TextView tv_name;
		TextView tv_adress;
		TextView tv_qcgw;
		TextView tv_number;
		TextView tv_rank;
	}
}
