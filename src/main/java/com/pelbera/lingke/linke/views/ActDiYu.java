/*
 * Shows the areas of the current city, fetched from the server, and writes the chosen area back
 * into the static fields and name view of ActBianjiKehuXinxi. onCreate first clears those statics,
 * then init wires the title bar and row clicks, and getdata requests the areas and fills the
 * parallel lists list and getarea. Tapping a row stores that area's id and name and closes the
 * screen. The title's right button instead joins whatever ids area holds.
 */
package com.pelbera.lingke.linke.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActDiYu extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private ListView listview;
	/**
	 * Area names in server order; a row position indexes this list and getarea together.
	 */
	private List<String> list = new ArrayList<String>();

	private ListAdp sa;
	/**
	 * Set from each area's city_id, so after parsing it holds the last area's value; 0 until data
	 * arrives.
	 */
	public int cityid=0;

	public List<String> area = new ArrayList<String>();
	public List<String> getarea = new ArrayList<String>();
	public List<String> areaname = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_di_yu);
		// Reset first so a choice from an earlier visit does not carry over; the right-button
		// handler appends to areasIds and relies on it starting empty.
		ActBianjiKehuXinxi.areasIds = "";
		ActBianjiKehuXinxi.city_id = "0";
		init();
		getdata();
	}

	public void init() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()
				.findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("选择区域", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		listview = (ListView) findViewById(R.id.quyulist);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes both list and getarea because onSuccess adds to both in the
				// same loop pass.
				ActBianjiKehuXinxi.quyuname.setText(ActDiYu.this.list.get(position));
				ActBianjiKehuXinxi.areasIds = getarea.get(position);
				exitAct();
			}
		});
	}

	/**
	 * Posts the current city name and parses the areas array. If parsing throws partway, nothing
	 * is shown, but items already added stay in the lists.
	 */
	private void getdata() {

		RequestParams p = new RequestParams();
		p.put("cityname", LinKeApp.city);
		URLManage.getquyu(p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(org.json.JSONObject response) {
				super.onSuccess(response);
				HashMap<String, String> maps = new HashMap<String, String>();
				List<HashMap<String, String>> areasnames = new ArrayList<HashMap<String,String>>();

				try {
					JSONArray ja = response.getJSONArray("areas");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Log.e("ActDiYu", "jo=================>" + i + "=======" + jo);
						// Ids are converted from int to strings so they can go straight into
						// areasIds.
						getarea.add(String.valueOf(jo.getInt("areas_id")));
						cityid = jo.getInt("city_id");
						// Overwritten for every element, so the app-wide city id ends as that of
						// the last area.
						LinKeApp.getLinkeAppication().setCityid(cityid+"");
						list.add(jo.getString("areasname"));
						HashMap<String, String> hashMap_area = new HashMap<String,String>();
						hashMap_area.put("areaname", jo.getString("areasname"));
						hashMap_area.put("areaid", jo.getString("areas_id"));
						areasnames.add(hashMap_area);
					}
					// Publishes one name/id map per area app-wide, in the same order as list.
					LinKeApp.getLinkeAppication().setAreasnames(areasnames);
					// The adapter is built only after the loop, so the ListView stays empty until
					// the whole response parses.
					sa = new ListAdp(getApplicationContext());
					sa.setListData(list);
					listview.setAdapter(sa);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

		});

	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			case R.id.title_right:
				// Joins ids with commas, for example ["3","7"] becomes "3,7", appended to what
				// areasIds already held.
				for (int i = 0; i < area.size(); i++) {
					if (i == 0) {
						ActBianjiKehuXinxi.areasIds += area.get(i);
					} else {
						ActBianjiKehuXinxi.areasIds += "," + area.get(i);
					}
				}
				// city_id was set to "0" in onCreate. While it is still "0", the areaname entries
				// are copied into the name view, concatenated with no separator.
				if (!ActBianjiKehuXinxi.city_id.equals("0")) {
					exitAct();
				} else {
					String a = "";
					for (int i = 0; i < areaname.size(); i++) {
						a += areaname.get(i);
					}
					ActBianjiKehuXinxi.quyuname.setText(a);
					exitAct();
				}

				break;
			}
		}
	};

	/**
	 * Adapter over area name strings; getItem and getItemId are not used, since selection reads
	 * the activity's lists by position.
	 */
	class ListAdp extends BaseAdapter {
		private Context mcontext;
		private LayoutInflater layoutInflator;
		private List<String> listarea;

		public ListAdp(Context context) {

			layoutInflator = LayoutInflater.from(context);
			mcontext = context;
		}

		public void setListData(List<String> dateList) {

			listarea = dateList;
		}

		@Override
		public int getCount() {

			// Zero rows until setListData is called.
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
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHandler vh;
			// Reuses the recycled row's holder so each row inflates and looks up its TextView only
			// once.
			if (view == null) {
				vh = new ViewHandler();
				view = layoutInflator.inflate(R.layout.quyulist, null);
				vh.name = (TextView) view.findViewById(R.id.name);
				view.setTag(vh);
			} else {
				vh = (ViewHandler) view.getTag();
			}
			vh.name.setText(listarea.get(position));
			return view;
		}

		class ViewHandler {
			TextView name;
		}
	}
}
