/*
 * Binds a list of FaDanIndexData to item_fadan_kh rows. setListData only stores the reference, so
 * the caller calls notifyDataSetChanged afterwards to redraw. getView keeps a ViewHandler in each
 * row's tag and rewrites every view on each bind. It maps the state code string to a label and
 * shows a marker for key customers.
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

/**
 * Customer list for sent orders. Each row shows name, status, phone, a key-customer mark and
 * property name.
 */
public class FaDanKeHuListAdp extends BaseAdapter {

    /**
     * Null until setListData is called, and getCount then reports 0, so an unset adapter shows an
     * empty list.
     */
    private ArrayList<FaDanIndexData> dateList;
    private LayoutInflater layoutInflator;

    public FaDanKeHuListAdp(Context context) {
        this.layoutInflator = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear on the next redraw.
     */
    public void setListData(ArrayList<FaDanIndexData> dateList) {
        this.dateList = dateList;
    }

    @Override
    public int getCount() {
        return dateList == null ? 0 : dateList.size();
    }

    /**
     * Items are not exposed through the adapter: getItem always returns null and getItemId always
     * 0, so row lookups must index the list passed to setListData.
     */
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

        // Rows are inflated once and reused through the tag. Every field below is rewritten on
        // each bind.
        if (convertView == null) {
            ViewHandler vh = new ViewHandler();
            convertView = layoutInflator
                    .inflate(R.layout.item_fadan_kh, null);
            vh.name = (TextView) convertView
                    .findViewById(R.id.item_fd_title);
            vh.jianTou = (TextView) convertView
                    .findViewById(R.id.item_fd_jiantou);
            vh.phone = (TextView) convertView
                    .findViewById(R.id.item_fd_phone);
            vh.cus = (TextView) convertView
                    .findViewById(R.id.item_fd_key_cus);
            vh.propertyname = (TextView) convertView
                    .findViewById(R.id.item_fd_propertyname);
            convertView.setTag(vh);
        }
        // Read back on every call, for a fresh row and a recycled one alike.
        ViewHandler vh = (ViewHandler) convertView.getTag();
        vh.name.setText(dateList.get(position).getK_name());
        // This default covers any code not listed, for example "13". The checks are exact string
        // matches, so "04" also falls back here.
        vh.jianTou.setText("未报备");
        // Status codes map to labels: 0 报备, 1 预约, 2 登记, 3 到访, 4 成交, 5 结佣, 6 未报备, 7 无效, 8 申请结佣, 9
        // 退单申请, 10 已退单, 11 退单驳回, 12 关闭. For example, "4" shows 已成交.
        if (dateList.get(position).getState_c().equals("0")) {
            vh.jianTou.setText("已报备");
        }
        // The checks run one after another without else; the codes are distinct, so at most one
        // overwrites the default.
        if (dateList.get(position).getState_c().equals("1")) {
            vh.jianTou.setText("已预约");
        }
        if (dateList.get(position).getState_c().equals("2")) {
            vh.jianTou.setText("已登记");
        }
        if (dateList.get(position).getState_c().equals("3")) {
            vh.jianTou.setText("已到访");
        }
        if (dateList.get(position).getState_c().equals("4")) {
            vh.jianTou.setText("已成交");
        }
        if (dateList.get(position).getState_c().equals("5")) {
            vh.jianTou.setText("已结佣");
        }
        if (dateList.get(position).getState_c().equals("6")) {
            vh.jianTou.setText("未报备");
        }
        if (dateList.get(position).getState_c().equals("7")) {
            vh.jianTou.setText("无效客户");
        }
        if (dateList.get(position).getState_c().equals("8")) {
            vh.jianTou.setText("申请结佣");
        }
        if (dateList.get(position).getState_c().equals("9")) {
            vh.jianTou.setText("退单申请");
        }
        if (dateList.get(position).getState_c().equals("10")) {
            vh.jianTou.setText("已退单");
        }
        if (dateList.get(position).getState_c().equals("11")) {
            vh.jianTou.setText("退单驳回");
        }
        if (dateList.get(position).getState_c().equals("12")) {
            vh.jianTou.setText("关闭状态");
        }
        vh.phone.setText(dateList.get(position).getK_phone1());

        // Only key_cus == 1 shows the marker. The else branch hides it again on recycled rows.
        if (dateList.get(position).getKey_cus() == 1) {
            vh.cus.setVisibility(View.VISIBLE);
        } else {
            vh.cus.setVisibility(View.GONE);
        }
        // The property name is written when it is not null, else cleared for a recycled row.
        if (dateList.get(position).getPropertyName() != null) {
            vh.propertyname.setText(dateList.get(position).getPropertyName());
        } else {
            vh.propertyname.setText("");
        }

        return convertView;
    }

    /**
     * Holds the five row TextViews, found once at inflation, so later binds skip findViewById.
     */
    class ViewHandler {
        TextView name;
        TextView cus;
        TextView propertyname;
        TextView jianTou;
        TextView phone;
    }

}
