/*
 * Shows the properties loaded for the given areas, city and customer phone, lets the user tick at
 * most three, and returns the ticked ids and names as comma-joined strings through setResult.
 * GetData fetches the rows with BaoBeiLouPanGetData in the background, then binds ListAdp and a
 * click listener that toggles each row. Each row's type field holds its state, 1 for unticked and
 * 2 for ticked. The listener keeps type, the fill position list and the
 * property_ids/property_names lists in step. The confirm button joins the two lists with
 * commaSeparated.
 */
package com.pelbera.lingke.linke.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.datamodel.BaoBeiLouPanData;
import com.pelbera.lingke.linke.util.TextUtils;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.BaoBeiLouPanGetData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ActBaoBeiLouPanList extends FBaseAct {
	private FgmtNavTitle fgmtNavTitle;
	private ListView list;
	private ListAdp listAdp;
	private ArrayList<BaoBeiLouPanData> data;
	/**
	 * Positions of the ticked rows; its size enforces the three-property limit.
	 */
	ArrayList<Integer> fill = new ArrayList<Integer>();
	private String areasIds, city_id, property_id;
	/**
	 * Kept in tick order, so the same index in both lists refers to the same property.
	 */
	List<String> property_ids,property_names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_baobeiloupan_list);

		property_ids= new ArrayList<>();
		property_names= new ArrayList<>();

		initView();
	}

	private void initView() {// 初始化控件
		x.view().inject(this);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(
				R.id.title);
		fgmtNavTitle.setTitle("报备楼盘", View.VISIBLE);
		fgmtNavTitle.setRightText("确定", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		list = (ListView) findViewById(R.id.baobeiloupan_listview);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with "areasIds", "city_id" and "cusphone".
		areasIds = bundle.getString("areasIds");
		city_id = bundle.getString("city_id");

		new GetData().execute();

	}

	/**
	 * doInBackground returns null on success or an error text, which onPostExecute shows as a
	 * toast instead of building the list.
	 */
	private class GetData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(ActBaoBeiLouPanList.this, result, Toast.LENGTH_SHORT).show();
			} else {
				listAdp = new ListAdp(ActBaoBeiLouPanList.this);
				listAdp.setListData(data);
				list.setAdapter(listAdp);
				// 为listView条目绑定点击事件，切换楼盘的选中状态
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						ImageView iv = (ImageView) arg1
								.findViewById(R.id.act_baobeiloupanlist_imageview);
						// Type 1 means unticked, so this branch ticks the row; the limit check
						// rejects a fourth tick while three positions are already held.
						if (data.get(position).getType() == 1) {
							boolean notSelected = true;
							if (fill.size() != 0) {
								for (int a : fill) {

									if (a == position) {
										notSelected = false;
										break;
									}
								}
								if (notSelected) {
									if (fill.size() == 3) {
										Toast.makeText(ActBaoBeiLouPanList.this,
												"同区域最多可以选择三个楼盘报备",
												Toast.LENGTH_LONG).show();
										return;
									}
								}
							}
							fill.add(position);

							// The icon is changed directly on the clicked view and also stored in
							// the row's type, so getView redraws the right icon when the row is
							// recycled.
							iv.setBackgroundResource(R.mipmap.checked);
							property_ids.add(data.get(position).getProperty_id());
							property_names.add(data.get(position).getProperty_name());
							data.get(position).setType(2);
						} else {
							// Removes the position from fill; positions are never added twice, so
							// at most one entry matches.
							for (int i = 0; i < fill.size(); i++) {
								if (fill.get(i) == position) {
									fill.remove(i);
								}
							}
							iv.setBackgroundResource(R.mipmap.checkbox);
							// Removes the first matching id and name, so duplicate ids or names in
							// the data would remove the earliest one.
							property_ids.remove(property_ids.indexOf(data.get(position).getProperty_id()));
							property_names.remove(property_names.indexOf(data.get(position).getProperty_name()));
							data.get(position).setType(1);
						}

					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				data = new BaoBeiLouPanGetData(areasIds, city_id,
						getIntent().getExtras().getString("cusphone"),
						LinKeApp.spf.getquser_id()).change();
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回上一级
			case R.id.title_left:
				exitAct();
				break;
			case R.id.title_right:
				// Also rejects more than three names at confirm; the row listener already stops a
				// fourth tick.
				if(property_names.size()>3){
					Toast.makeText(ActBaoBeiLouPanList.this,
							"同区域最多可以选择三个楼盘报备",
							Toast.LENGTH_LONG).show();
					return;
				}
				// With nothing ticked, both extras are empty strings.
				property_id =commaSeparated(property_ids);
				Intent intent = new Intent();
				intent.putExtra("id", property_id);
				intent.putExtra("loupanname", commaSeparated(property_names));
				System.out.println("----loupan--id-" +property_id+"loupanname--"+commaSeparated(property_names));
				setResult(RESULT_OK, intent);
				exitAct();

				break;
			}

		}
	};
	/**
	 * Binds the BaoBeiLouPanData rows; getItem and getItemId return fixed placeholders, so callers
	 * read rows from data instead.
	 */
	class ListAdp extends BaseAdapter {
		private LayoutInflater layoutInflator;
		private Context mcontext;
		private List<BaoBeiLouPanData> listarea;

		public ListAdp(Context context) {
			layoutInflator = LayoutInflater.from(context);
			mcontext = context;
		}

		public void setListData(List<BaoBeiLouPanData> dateList) {
			listarea = dateList;
		}

		@Override
		public int getCount() {
			return listarea == null ? 0 : listarea.size();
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
			final ViewHandler vh;
			// Inflates a row once and caches its views in a ViewHandler tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				vh = new ViewHandler();
				convertView = layoutInflator.inflate(
						R.layout.act_baobeiloupanlist_item, null);
				vh.name = (TextView) convertView
						.findViewById(R.id.act_baobeiloupanlist_textView);
				vh.type = (ImageView) convertView
						.findViewById(R.id.act_baobeiloupanlist_imageview);
				convertView.setTag(vh);

			} else {
				vh = (ViewHandler) convertView.getTag();
			}
			// Type 2 draws the checked icon; any other value draws the empty checkbox.
			if (listarea.get(position).getType() == 2) {
				vh.type.setBackgroundResource(R.mipmap.checked);
			} else {
				vh.type.setBackgroundResource(R.mipmap.checkbox);
			}
			vh.name.setText(listarea.get(position).getProperty_name());
			return convertView;
		}

		class ViewHandler {
			TextView name;
			ImageView type;
		}

	}

	/**
	 * Formats a number to two decimals and drops a ".00" ending: "3" becomes "3", "12.5" becomes
	 * "12.50", and null or empty gives "0"; non-numeric text throws NumberFormatException.
	 */
	public static String dataShow(String str) {// 用于数据显示的格式化
		String data;
		if (!TextUtils.isNullorEmpty(str)) {
			Double d = Double.parseDouble(str);
			data = new DecimalFormat("0.00").format(d).replace(".00", "");
		} else
			data = "0";

		return data;
	}
	 /**
	  * Appends a comma after every item and then deletes the last one, so ["12","15"] gives
	  * "12,15"; an empty list gives "".
	  */
	 String commaSeparated(List<String> xz) {
		String xzstring = "";
		if (xz.size() != 0) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < xz.size(); i++) {
				sb.append(xz.get(i));
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			xzstring = sb.toString();
		}

		return xzstring;
	}

}
