/*
 * Grid adapter for area names, where each item is a map whose "areaname" value is shown. One
 * position, selectid (0 at start), is drawn with the selected background and text colour, and
 * every other position with the unselected pair. setSelectID only stores the index, so the grid
 * shows the change after the next notifyDataSetChanged or rebind.
 */
package com.pelbera.lingke.linke.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

import java.util.HashMap;
import java.util.List;

public class CityGridViewAdapter extends BaseAdapter {
    private Context ct;
    private List<HashMap<String, String>> list;
    private int selectid = 0;

    public CityGridViewAdapter(Context ct, List<HashMap<String, String>> list) {
        this.ct = ct;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.home_area_griditem, null);
            holder.areaname = (TextView) convertView.findViewById(R.id.areagv_tv);
            holder.mrl = (RelativeLayout) convertView.findViewById(R.id.areagv_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and the colour, so a recycled cell never keeps the
        // highlight of the position it showed before.
        if (position == selectid) {
            holder.mrl.setBackgroundResource(R.mipmap.areaselected_bg);
            holder.areaname.setTextColor(ct.getResources().getColor(R.color.customradionbuttontext_checked));
        } else {
            holder.mrl.setBackgroundResource(R.mipmap.areaunselected_bg);
            holder.areaname.setTextColor(ct.getResources().getColor(R.color.areaunselected));
        }
        holder.areaname.setText(list.get(position).get("areaname"));

        return convertView;
    }

    /**
     * The index is not range-checked; a value outside 0..getCount()-1 simply leaves no cell
     * highlighted.
     */
    public void setSelectID(int id) {
        selectid = id;
    }

    private class ViewHolder {
        TextView areaname;
        RelativeLayout mrl;
    }

}
