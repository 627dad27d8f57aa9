/*
 * Binds each deal row of a knockdo_item layout through a ViewHolder kept in the view's tag. Text
 * fields come straight from the KnockdownBean; the two buttons follow a decision tree over
 * people_status, then returnState, then status. The refund button opens ChargebackApplyActivity
 * with the row's ids. Only for people_status 0, returnState 2 and status 4 does the commission
 * button post the customer id; on a resultCode of "1" it marks the row with status 8 and rebinds.
 * Combinations the tree does not match keep the unreset properties the recycled view last showed.
 */
package com.pelbera.lingke.linke.adp;

import com.pelbera.lingke.linke.http.URLManage;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.ChargebackApplyActivity;
import com.pelbera.lingke.linke.model.entity.KnockdownBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists orders. The button setup depends on three fields: people_status (0 shows 抢, 1 shows 发),
 * returnState and status. Each bind first resets the refund button's text and look and the
 * commission button's listener, which the branches set only in some cases.
 */
public class KnockdownAdapter extends BaseAdapter {

	Context context;
	/**认筹成功订单的集合**/
	List<KnockdownBean> list;
	public KnockdownAdapter(Context context,List<KnockdownBean> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		// list must not be null; KnockdownMangerActivity passes an empty list when the reply has
		// no data.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		ViewHolder holder;
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.knockdo_item, null);
			holder=new ViewHolder();
			/**客户姓名**/
			holder.tv_name=(TextView)view.findViewById(R.id.name_knockdo);
			/**楼盘名称**/
			holder.tv_name_lou=(TextView)view.findViewById(R.id.lou_name_knockdo);
			/**佣金**/
			holder.tv_money=(TextView)view.findViewById(R.id.money_knockdo);
			/**时间**/
			holder.tv_time=(TextView)view.findViewById(R.id.time_knockdo);
			/**状态**/
			holder.tv_status=(TextView)view.findViewById(R.id.status_knockdo_item);
			/**退单按钮**/
			holder.btn_close=(Button)view.findViewById(R.id.btn_tuidan);
			/**申请结佣**/
			holder.btn_reght=(Button)view.findViewById(R.id.btn_reght_item);
			// The holder rides in the tag, so a recycled view skips the findViewById calls.
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		/**客户姓名**/
		holder.tv_name.setText(list.get(position).getCustomerName());
		/**楼盘名称**/
		holder.tv_name_lou.setText(list.get(position).getPropertyName());
		/**佣金**/
		holder.tv_money.setText(""+list.get(position).getCommission());
		/**时间**/
		holder.tv_time.setText(list.get(position).getDate());
		holder.btn_close.setText("申请退单");
		holder.btn_close.setBackgroundResource(R.drawable.btn_white_shap_def);
		// Only the returnState 2, status 4 branch attaches a commission listener, so clearing it
		// here keeps a recycled view from firing another row's request.
		holder.btn_reght.setOnClickListener(null);
		/**保护期；发/抢: 0:抢，1:发**/
		if(list.get(position).getPeople_status()==0){
			/**认筹状态**/
			holder.tv_status.setText("抢");
			Log.e("KnockdoAdapter", "      ");
			// The refund listener is attached while the button's text is "申请退单", as each bind
			// sets it above; the states below that relabel the button also make it unclickable.
			if(holder.btn_close.getText().toString().equals("申请退单")){
				holder.btn_close.setClickable(true);
				// position is captured per bind, so a click sends the ids of the row this view
				// last showed.
				holder.btn_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(context,ChargebackApplyActivity.class);
						// The chargeback screen reads these values under the exact keys "recordId"
						// and "customerId".
						it.putExtra("recordId",list.get(position).getRecordId());
						it.putExtra("customerId",list.get(position).getCustomerId());
						System.out.println("recordId---------"+list.get(position).getRecordId());
						context.startActivity(it);
					}
				});
			}
			/**退单状态**/
			if(list.get(position).getReturnState()==0){
				// Status 4 and 11 leave the refund button as reset above, clickable, beside the
				// protection-period notice.
				if(list.get(position).getStatus()==4||list.get(position).getStatus()==11){
					holder.btn_close.setVisibility(View.VISIBLE);
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("保护期过后才能申请结佣");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					// 0xffffff has a zero alpha byte, so the background becomes fully transparent,
					// not white.
					holder.btn_reght.setBackgroundColor(0xffffff);
				}else if(list.get(position).getStatus()==9){
					holder.btn_close.setVisibility(View.VISIBLE);
					holder.btn_close.setBackgroundResource(R.mipmap.hh);
					holder.btn_close.setText("退单审核中");
					// setOnClickListener above also makes the button clickable, so this later call
					// is what stops taps while the listener stays attached.
					holder.btn_close.setClickable(false);
					holder.btn_reght.setVisibility(View.GONE);
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("保护期过后才能申请结佣");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
				}else if(list.get(position).getStatus()==10){
					holder.btn_close.setVisibility(View.VISIBLE);
					holder.btn_close.setBackgroundResource(R.mipmap.hh);
					holder.btn_close.setText("退单完成");
					holder.btn_close.setClickable(false);
					holder.btn_reght.setVisibility(View.GONE);
				}
			}else if(list.get(position).getReturnState()==2){
				if(list.get(position).getStatus()==4){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("申请结佣");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.green));
					holder.btn_reght.setBackgroundResource(R.mipmap.jieyong);
					// The callback updates the button through this holder and the row's status, then
					// rebinds the list: a view recycled before the response arrives shows its own row again.
					holder.btn_reght.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url=URLManage.server("http://203.0.113.10/lingke/updateCuntomerSataus.action");
							RequestParams params = new RequestParams();
								// The customer id is read at click time from the row at this
								// position.
								params.put("customerId",list.get(position).getCustomerId());
							AsyncHttpClient client = new AsyncHttpClient();
							client.post(url, params,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
									// The body is parsed only after decoding; a reply that is not
									// a JSON object ends in the printed JSONException with no
									// toast.
									String json = null;
									try {
										// The body is decoded as UTF-8 before parsing. UTF-8 is
										// always supported, but the checked exception must still
										// be caught.
										json = new String(responseBody,"UTF-8");
										System.out.println("啊啊啊啊-----"+json);
										JSONObject object = new JSONObject(json);
										// getString throws when "resultCode" is missing. The
										// exception is only printed, so the user sees no toast.
										String resultCode=object.getString("resultCode");
										Log.e("==========", "a========="+resultCode);
										// The result is compared as text. A numeric 1 in the JSON
										// also reads as "1" through getString.
										if("1".equals(resultCode)){
											Toast.makeText(context, "申请成功", Toast.LENGTH_LONG).show();
											// The holder's button is restyled at once; the rebind
											// below gives the same look from status 8.
											holder.btn_reght.setText("结佣审核中..");
											holder.btn_reght.setClickable(false);
											holder.btn_reght.setBackgroundResource(R.mipmap.hh);
											holder.btn_reght.setTextColor(context.getResources().getColor(R.color.text_content_color));
											// Status 8 sends later binds of this row into the
											// 结佣审核中 branch of returnState 2.
											list.get(position).setStatus(8);
											notifyDataSetChanged();
										}else{
											// Any resultCode other than "1" shows the failure
											// toast and leaves the row's status unchanged.
											Toast.makeText(context, "申请失败", Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
					// A row awaiting commission offers no refund.
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==8){
					// Status 8 is also the value a successful commission request writes locally.
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("结佣审核中..");
					holder.btn_reght.setClickable(false);
					holder.btn_reght.setBackgroundResource(R.mipmap.hh);
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.text_content_color));
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==5){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("结佣成功");
					holder.btn_reght.setClickable(false);
					holder.btn_reght.setBackgroundResource(R.mipmap.hh);
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.text_content_color));
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==10){
					holder.btn_close.setBackgroundResource(R.mipmap.hh);
					holder.btn_close.setText("退单完成");
					holder.btn_close.setClickable(false);
					holder.btn_reght.setVisibility(View.GONE);
				}
			}
		}else if(list.get(position).getPeople_status()==1){
			/**认筹状态**/
			holder.tv_status.setText("发");
			// Rows with people_status 1 hide the refund button in every matched status; btn_reght
			// only carries a status label here.
			if(list.get(position).getReturnState()==0){
				// E.g. status 11 here shows 订单处理中... in black on the commission button, with the
				// refund button hidden.
				if(list.get(position).getStatus()==4||list.get(position).getStatus()==11){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("订单处理中...");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==9){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("退单审核中...");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==10){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("退单完成");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}
			}else{
				// Any returnState other than 0 lands here, not only 2.
				if(list.get(position).getStatus()==4||list.get(position).getStatus()==11){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("订单处理中...");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==8){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("订单审核中...");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==5){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("结佣完成");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}else if(list.get(position).getStatus()==10){
					holder.btn_reght.setVisibility(View.VISIBLE);
					holder.btn_reght.setText("退单完成");
					holder.btn_reght.setTextColor(context.getResources().getColor(R.color.black));
					holder.btn_reght.setBackgroundColor(0xffffff);
					holder.btn_close.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}
	/**
	 * One holder per inflated row view, stored in its tag; the views are found once and reused on
	 * every bind.
	 */
	class ViewHolder{
		/**客户姓名**/
		TextView tv_name;
		/**楼盘名称**/
		TextView tv_name_lou;
		/**佣金**/
		TextView tv_money;
		/**时间**/
		TextView tv_time;
		/**退单按钮**/
		Button btn_close;
		/**申请结佣**/
		Button btn_reght;
		/**状态**/
		TextView tv_status;
	}
}
