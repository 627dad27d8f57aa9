/*
 * List adapter for customers stored as maps with the keys "text", "sex", "state" and "id", where
 * each row has a grab button. setListData only swaps the list reference, so notifyDataSetChanged
 * must follow before the change shows. getView binds the name, a head image chosen by sex and the
 * button state. Tapping an ungrabbed row posts its "id" with the stored quser_id to
 * URLManage.qiangdan; on success the row's map is marked state "1", so later binds draw it as
 * grabbed.
 */
package com.pelbera.lingke.linke.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ItemAdp extends BaseAdapter {
	private ArrayList<Map<String, Object>> dateList;
	private LayoutInflater layoutInflator;
	private Context context;

	public ItemAdp(Context context) {
		this.layoutInflator = LayoutInflater.from(context);
		this.context = context;
	}

	public void setListData(ArrayList<Map<String, Object>> dateList) {
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setListData is
		// called.
		return dateList == null ? 0 : dateList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here: this returns null, and the click handler reads dateList
		// directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A holder is built only for a freshly inflated row. Recycled rows keep theirs in the tag,
		// which is read back just below in both cases.
		if (convertView == null) {
			ViewHandler vh = new ViewHandler();
			convertView = layoutInflator
					.inflate(R.layout.more_kehu_item, null);
			vh.touxiang = (ImageView) convertView.findViewById(R.id.touxiang);
			vh.text = (TextView) convertView.findViewById(R.id.nametext);
			vh.btn = (Button) convertView.findViewById(R.id.dianji);
			convertView.setTag(vh);
		}
		ViewHandler vh = (ViewHandler) convertView.getTag();
		vh.text.setText(String.valueOf(dateList.get(position).get("text")));
		// Values pass through String.valueOf, so a missing entry becomes "null". It then fails the
		// "1" check instead of throwing.
		if (String.valueOf(dateList.get(position).get("sex")).equals("1")) {
			vh.touxiang.setImageResource(R.mipmap.kehuhead2);
		} else {
			vh.touxiang.setImageResource(R.mipmap.kehuhead);
		}
		// State "1" means already grabbed, giving a grey button with clicks disabled. Any other
		// value gives the active button with a fresh listener.
		if (String.valueOf(dateList.get(position).get("state")).equals("1")) {
			vh.btn.setBackgroundColor(Color.parseColor("#CDC9C9"));
			vh.btn.setText("已抢单");
			vh.btn.setClickable(false);
		} else {
			vh.btn.setBackgroundResource(R.mipmap.dianjiqiangdan);
			vh.btn.setText("抢单");
			vh.btn.setClickable(true);
			vh.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is final, so at click time the listener reads the map of the row it
					// was bound for.
					RequestParams p = new RequestParams();
					final Button b = (Button) v;
					p.put("customer_id",String.valueOf(dateList.get(position).get("id")));
					p.put("quser_id", LinKeApp.spf.getquser_id());
					URLManage.qiangdan(p, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// Status 1 means the grab succeeded. The clicked button then takes
								// the same look as a row whose state is "1", and so does the row,
								// rebound with that state.
								if (1 == response.getInt("status")) {
									T.showShort(context, "抢单成功");
									b.setBackgroundColor(Color.parseColor("#CDC9C9"));
									b.setText("已抢单");
									b.setClickable(false);
									dateList.get(position).put("state", "1");
									notifyDataSetChanged();
								} else {
									T.showShort(context, "抢单失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}

		return convertView;
	}

	class ViewHandler {
		ImageView touxiang;
		TextView text;
		TextView sex;
		Button btn;
	}

}
