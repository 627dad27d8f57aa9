/*
 * Shows transaction orders in a list. setListData supplies a LinkedList of OrderEntity records,
 * and each row shows the transaction date, a name, two values with red numbers, three prefixed
 * fields and an image fetched by Universal Image Loader with LinKeApp.options. Rows are inflated
 * once with their child views cached in a ViewHandler tag, then refilled on every reuse. Until
 * setListData is called the list has no rows.
 */
package com.pelbera.lingke.linke.views.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.model.entity.OrderEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class MyOrderListAdp extends BaseAdapter {

	private LayoutInflater layoutInflator;
	private LinkedList<OrderEntity> dateList;

	public MyOrderListAdp(Context context) {
		layoutInflator = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show up the next
	 * time rows are bound; telling the list view to refresh is left to the caller.
	 */
	public void setListData(LinkedList<OrderEntity> dateList) {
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
		if (convertView == null) {
			ViewHandler vh = new ViewHandler();
			convertView = layoutInflator.inflate(
					R.layout.item_my_transactionorderlist, null);
			vh.tv_chjdate = (TextView) convertView
					.findViewById(R.id.item_my_order_date);
			vh.tv_louPan = (TextView) convertView
					.findViewById(R.id.item_my_order_loupan);
			vh.tv_yongJin = (TextView) convertView
					.findViewById(R.id.item_my_order_yongjin);
			vh.tv_junJia = (TextView) convertView
					.findViewById(R.id.item_my_order_junjia);
			vh.tv_JieDing = (TextView) convertView
					.findViewById(R.id.item_my_order_jieding);
			vh.tv_JieYong = (TextView) convertView
					.findViewById(R.id.item_my_order_jieyong);
			vh.tv_youXiaoQi = (TextView) convertView
					.findViewById(R.id.item_my_order_youxiaoqi);
			vh.img_Pic = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(vh);
		}
		// Both the freshly inflated and the recycled path read the holder back from the tag here,
		// so this line relies on the tag having been set just above on first inflation.
		ViewHandler vh = (ViewHandler) convertView.getTag();
		vh.tv_chjdate.setText(dateList.get(position).transactionDate);
		vh.tv_louPan.setText(dateList.get(position).louPanName);
		// Html.fromHtml turns the tagged string into styled text, so only the value after the
		// label is drawn red.
		vh.tv_yongJin.setText(Html.fromHtml(createHtmlString("佣金:",
				dateList.get(position).yongJin)));
		vh.tv_junJia.setText(Html.fromHtml(createHtmlString("均价:",
				dateList.get(position).averagePrice)));
		vh.tv_JieDing.setText("界定:" + dateList.get(position).jieDing);
		vh.tv_JieYong.setText("结佣:" + dateList.get(position).jieYong);
		vh.tv_youXiaoQi.setText("有效期:" + dateList.get(position).youXiaoDate);
		ImageLoader.getInstance().displayImage(dateList.get(position).imgUrl,
				vh.img_Pic, LinKeApp.options);
		return convertView;
	}

	/**
	 * For example ("佣金:", "800") yields 佣金:<font color='red'>800</font>, which getView passes to
	 * Html.fromHtml.
	 */
	public String createHtmlString(String start, String end) {
		StringBuffer sb = new StringBuffer();
		sb.append(start);
		sb.append("<font color='red'>");
		sb.append(end);
		sb.append("</font>");
		return sb.toString();
	}

	class ViewHandler {
		TextView tv_chjdate;
		TextView tv_louPan;
		TextView tv_yongJin;
		TextView tv_junJia;
		TextView tv_JieDing;
		TextView tv_JieYong;
		ImageView img_Pic;
		TextView tv_youXiaoQi;
	}

}
