/*
 * Lists customer records from FaDanIndexData. Each row shows the customer name, a status label
 * chosen from the code returned by getState_c, a marker shown only when getKey_cus is 1, and the
 * property name. setListData stores the list, and an unset list gives no rows. Child views are
 * cached in a ViewHandler tag, and every field is rewritten on each bind so a recycled row never
 * keeps the previous customer's values.
 */
package com.pelbera.lingke.linke.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.datamodel.FaDanIndexData;

import java.util.ArrayList;

public class QiangDanAdapter extends BaseAdapter {

	private LayoutInflater layoutInflator;
	private ArrayList<FaDanIndexData> dateList;

	public QiangDanAdapter(Context context) {
		layoutInflator = LayoutInflater.from(context);
	}

	public void setListData(ArrayList<FaDanIndexData> dateList) {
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
			convertView = layoutInflator.inflate(
					R.layout.item_qiangdan_kh, null);
			vh.name = (TextView) convertView.findViewById(R.id.item_fd_title);
			vh.jianTou = (TextView) convertView.findViewById(R.id.item_fd_jiantou);
			vh.cus = (TextView) convertView.findViewById(R.id.item_fd_key_cus);
			vh.propertyname = (TextView)	convertView.findViewById(R.id.item_fd_propertyname);
			convertView.setTag(vh);
		}
		vh = (ViewHandler) convertView.getTag();
		vh.name.setText(dateList.get(position).getK_name());
		// Default label for any code not matched below; it is set first so a recycled row loses
		// its old label.
		vh.jianTou.setText("未报备");
		// These are separate ifs rather than else-ifs, but the codes are distinct, so at most one
		// matches. For example, state "3" fails every test except the fourth and ends as 已到访. The
		// tests from "5" on call equals on the value itself, so getState_c must not be null.
		if("0".equals(dateList.get(position).getState_c())){
			vh.jianTou.setText("已报备");
		}if("1".equals(dateList.get(position).getState_c())){
			vh.jianTou.setText("已预约");
		}if("2".equals(dateList.get(position).getState_c())){
			vh.jianTou.setText("已登记");
		}if("3".equals(dateList.get(position).getState_c())){
			vh.jianTou.setText("已到访");
		}if("4".equals(dateList.get(position).getState_c())){
			vh.jianTou.setText("已成交");
		}if(dateList.get(position).getState_c().equals("5")){
			vh.jianTou.setText("已结佣");
		}if(dateList.get(position).getState_c().equals("6")){
			vh.jianTou.setText("未报备");
		}if(dateList.get(position).getState_c().equals("7")){
			vh.jianTou.setText("无效客户");
		}if(dateList.get(position).getState_c().equals("8")){
			vh.jianTou.setText("申请结佣");
		}if(dateList.get(position).getState_c().equals("9")){
			vh.jianTou.setText("退单申请中");
		}if(dateList.get(position).getState_c().equals("10")){
			vh.jianTou.setText("退单成功");
		}if(dateList.get(position).getState_c().equals("11")){
			vh.jianTou.setText("退单驳回");
		}if(dateList.get(position).getState_c().equals("12")){
			vh.jianTou.setText("退单关闭");
		}
		// Both branches set visibility, so a marker shown for one customer is hidden again when
		// the row is reused for a customer whose value is not 1.
		if(dateList.get(position).getKey_cus()==1){
			vh.cus.setVisibility(View.VISIBLE);
		}else{
			vh.cus.setVisibility(View.GONE);
		}	
		// A null name is replaced with an empty string so the row does not keep the text of the
		// customer it showed before.
		if(dateList.get(position).getPropertyName()!=null){
			vh.propertyname.setText(dateList.get(position).getPropertyName());
		}else{
			vh.propertyname.setText("");
		}
		return convertView;
	}

	class ViewHandler {
		TextView name;
		TextView propertyname;
		TextView jianTou;
		TextView cus;
	}

}
