/*
 * Shows a full-width drop-down that lists the areas of the current city in a grid and lets the
 * user pick one or open a city picker. The constructor binds the grid through setAdapter, and
 * because the list starts null this calls getdata. The network callback in getdata fills the list,
 * stores it and the city id on the app object, and calls setAdapter again to bind it. Picking an
 * area records its id on the app object and tells the owning fragment to show that name and reload
 * its data. showPopupWindow opens or closes the window.
 */
package com.pelbera.lingke.linke.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.views.ActCity;
import com.pelbera.lingke.linke.views.adapter.CityGridViewAdapter;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabLuPan;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPopupWindow extends PopupWindow {

    private View contentView;
    private Context context;
    private RelativeLayout cityRow;
    private GridView areaGrid;
    private CityGridViewAdapter areaAdapter;
    /**
     * Rows hold the keys areaname and areaid, and the grid's adapter is built from this same list,
     * so a clicked position indexes it directly.
     */
    List<HashMap<String, String>> areasnames;
    TextView citypopupwindow_tv_cityname;

    public LocalPopupWindow(final Activity context, final FgmtTabLuPan homefr) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.home_city_popupwindow, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(contentView);
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A PopupWindow needs a background for outside touches to dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        citypopupwindow_tv_cityname = (TextView) contentView.findViewById(R.id.citypopupwindow_tv_cityname);
        cityRow = (RelativeLayout) contentView.findViewById(R.id.localpopupwindow_rl);
        // The picker is started for request code 1 on the host activity, so its result goes to
        // that activity, not to this window.
        cityRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ActCity.class);
                intent.putExtra("from", 1);
                context.startActivityForResult(intent, 1);
                dismiss();
            }
        });

        areaGrid = (GridView) contentView.findViewById(R.id.localpopupwindow_gv);
        // areasnames is still null at this point, so this call starts the area request instead of
        // binding.
        setAdapter(areasnames);
        areaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clicks can only happen once an adapter is bound, so areaAdapter and
                        // areasnames are set by then.
                        areaAdapter.setSelectID(position);
                        areaAdapter.notifyDataSetChanged();
                LinKeApp.getLinkeAppication().setAreaidid(areasnames.get(position).get("areaid"));
                homefr.setCityName(areasnames.get(position).get("areaname"));
                homefr.setlistData(areasnames.get(position).get("areaid"));
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Repeated calls alternate: the first opens the window under the anchor with no offset,
        // and the next closes it if it is already open.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            ((Activity) context).getWindow().setAttributes(params);
        } else {
            this.dismiss();
        }
    }

    private void getdata() {
        areasnames = new ArrayList<HashMap<String, String>>();
        RequestParams p = new RequestParams();
        Log.e("LocalPopupWindow","city========="+ LinKeApp.city);
        p.put("cityname", LinKeApp.city);
        URLManage.getquyu(p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                try {
                    JSONArray ja = response.getJSONArray("areas");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // This is set once per area, so after the loop the app keeps the city_id
                        // of the last area. An empty array leaves it unchanged.
                        LinKeApp.getLinkeAppication().setCityid(jo.getInt("city_id") + "");
                        HashMap<String, String> h = new HashMap<String, String>();
                        h.put("areaname", jo.getString("areasname"));
                        h.put("areaid", jo.getString("areas_id"));
                        areasnames.add(h);
                        LinKeApp.getLinkeAppication().setAreasnames(areasnames);
                    }
                    // The list is non-null, so this call binds it instead of fetching again. If
                    // parsing fails midway, the areas added so far stay in the list and on the app
                    // object, but the grid is never rebound.
                    setAdapter(areasnames);
                    for (int i = 0; i < areasnames.size(); i++) {
                    Log.e("LocalPopupWindow", "list=================" + areasnames.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setAdapter(List<HashMap<String, String>> list) {
        if (list == null) {
            getdata();
        } else {
            // Each call builds a new adapter, so any selection marked on the old one is dropped.
            areasnames=list;
            citypopupwindow_tv_cityname.setText(LinKeApp.city);
            areaAdapter = new CityGridViewAdapter(context, list);
            areaGrid.setAdapter(areaAdapter);
            areaAdapter.notifyDataSetChanged();
        }
    }
}
