/*
 * Binds OrderEntity records to rows. Each row shows a name, two labelled values with the number
 * drawn red, three prefixed text fields, and an image that Universal Image Loader fetches with the
 * app-wide LinKeApp.options. The list given to the constructor is kept by reference, so addItem
 * and the caller share the same LinkedList. Inflated rows keep their child views in a ViewHandler
 * tag for reuse.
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

public class MyLouPanListAdp extends BaseAdapter {

	private LayoutInflater layoutInflator;
	private LinkedList<OrderEntity> dateList;

	public MyLouPanListAdp(Context context, LinkedList<OrderEntity> dateList) {
		layoutInflator = LayoutInflater.from(context);
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view asks getView for no position and the
		// dateList.get calls there are not reached.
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
			convertView = layoutInflator.inflate(R.layout.item_loupan, null);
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
		} else {
			// A recycled row comes back carrying the holder set when it was first inflated, so the
			// findViewById lookups are not repeated.
			vh = (ViewHandler) convertView.getTag();
		}
		vh.tv_louPan.setText(dateList.get(position).louPanName);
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
	 * Only appends to the shared list. The new row appears once the list view is told the data
	 * changed, and nothing in this class does that.
	 */
	public void addItem(OrderEntity ord) {
		dateList.add(ord);
	}

	/**
	 * Wraps only the second part in a red font tag for Html.fromHtml; for example ("均价:", "12000")
	 * gives 均价:<font color='red'>12000</font>, and a null end is appended by StringBuffer as the
	 * text null.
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
		TextView tv_louPan;
		TextView tv_yongJin;
		TextView tv_junJia;
		TextView tv_JieDing;
		TextView tv_JieYong;
		ImageView img_Pic;
		TextView tv_youXiaoQi;
	}

}
