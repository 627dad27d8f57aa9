/*
 * Shows customer reminders, each held as a string map, as rows with a created date, customer name,
 * content, date and a close button. Tapping close opens a confirm dialog, and confirming calls
 * deleteRemind. That method sends the reminder's id to the server and removes the row locally only
 * when the response's "record" field equals 1. Failures are told apart by status code and reported
 * as short toasts.
 */
package com.pelbera.lingke.linke.adp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustomerRemindAdp extends BaseAdapter {

	/**
	 * Each map is read by the keys "createdate", "name", "content", "date" and "id".
	 */
	List<HashMap<String, String>> list;
	Context context;

	public CustomerRemindAdp(List<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHandler handler;
		if(convertView==null){
			handler=new ViewHandler();
			convertView=LayoutInflater.from(context).inflate(R.layout.customer_remind_list_item, null);
			handler.remind_reminddate=(TextView) convertView.findViewById(R.id.remind_reminddate);
			handler.remind_customer=(TextView) convertView.findViewById(R.id.remind_customer);
			handler.remind_intention=(TextView) convertView.findViewById(R.id.remind_intention);
			handler.remind_date=(TextView) convertView.findViewById(R.id.remind_date);
			handler.remind_close=(Button) convertView.findViewById(R.id.remind_close);
			convertView.setTag(handler);
		}else{
			handler=(ViewHandler) convertView.getTag();
		}
		handler.remind_reminddate.setText(list.get(position).get("createdate"));
		handler.remind_customer.setText(list.get(position).get("name"));
		//意向
		handler.remind_intention.setText(list.get(position).get("content"));
		handler.remind_date.setText(list.get(position).get("date"));
		//关闭
		handler.remind_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确定删除？");
				builder.setMessage("您确定删除这条记录吗？");
				// Deletion is wired to the neutral button; the negative button's empty handler
				// just lets the dialog close.
				builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteRemind(position);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();

			}
		});

		return convertView;
	}
	private class ViewHandler{
		TextView remind_reminddate;
		TextView remind_customer;
		TextView remind_intention;
		TextView remind_date;
		Button remind_close;
	}

	//删除提醒
	private void deleteRemind(final int position){
		// The position must still be valid when the dialog is confirmed, since the map and its id
		// are read here before the request goes out.
		final HashMap<String, String> remind = list.get(position);
		RequestParams params = new RequestParams();
		params.put("id",remind.get("id"));
		URLManage.customerRemindDelete(params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				System.out.println(response);
				// optInt gives 0 when "record" is missing or not numeric, so such replies are
				// treated as a failed delete.
				if(response.optInt("record")==1){
					T.showShort(context,"删除成功");
					// The local row is dropped only after the server confirms, by the reminder itself:
					// an earlier removal may have shifted its position.
					list.remove(remind);
					notifyDataSetChanged();
				}else {
					T.showShort(context,"删除失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A status of 0 means no HTTP response arrived and is reported as a network
				// failure; any other code is reported as a server failure.
				if (statusCode == 0) {
					T.showShort(context, R.string.http_failure);
				} else {
					T.showShort(context, R.string.server_failure);
				}
			}
		});
	}
}
