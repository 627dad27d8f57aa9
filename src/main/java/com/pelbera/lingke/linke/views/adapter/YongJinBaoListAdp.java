/*
 * Binds one YongJinBangListData entry to each row of a list: setListData hands over the list,
 * getCount sizes the list from it, and getView fills in the name, id, commission and head picture.
 * Rows are recycled, and a ViewHandler kept in each row's tag means findViewById runs only when a
 * row is first inflated.
 */
package com.pelbera.lingke.linke.views.adapter;

import com.pelbera.lingke.linke.http.URLManage;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.datamodel.YongJinBangListData;
import com.pelbera.lingke.linke.views.custom.rimgview.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Description: 佣金宝列表适配器<br>
 */
public class YongJinBaoListAdp extends BaseAdapter {

    private ArrayList<YongJinBangListData> dateList;
    private LayoutInflater layoutInflator;
    private Context context;

    /**
     * 构造函数
     * @param context
     */
    public YongJinBaoListAdp(Context context) {
        layoutInflator = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * SET LIST DATA <br>
     *
     * @param dateList
     */
    public void setListData(ArrayList<YongJinBangListData> dateList) {
        // Stores the caller's reference without copying it and does not call notifyDataSetChanged,
        // so the caller must refresh the list after setting data.
        this.dateList = dateList;
    }

    @Override
    public int getCount() {
        // A list that was never set reads as zero rows, so getView is not asked for rows before
        // setListData.
        return dateList == null ? 0 : dateList.size();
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
        // Only a fresh row is inflated and has its child views looked up; a recycled convertView
        // already carries its holder in the tag read below.
        if (convertView == null) {
            vh = new ViewHandler();
            convertView = layoutInflator.inflate(R.layout.item_yongjinbang, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.item_yjb_name);
            vh.tv_num = (TextView) convertView.findViewById(R.id.item_yjb_num);
            vh.tv_yongjin = (TextView) convertView.findViewById(R.id.item_yjb_yongjin);
            vh.img_Pic = (ImageView) convertView.findViewById(R.id.item_yjb_head);
            convertView.setTag(vh);
        }
        vh = (ViewHandler) convertView.getTag();
        vh.tv_name.setText(dateList.get(position).getRealname());
        // The concatenation turns the id into a String, so setText shows it as text rather than
        // treating a number as a string-resource id.
        vh.tv_num.setText(dateList.get(position).getQuser_id()+"");
        vh.tv_yongjin.setText(dateList.get(position).getCommission() + "元");
        // Copies the app-wide LinKeApp.options and swaps only the displayer, so the shared options
        // object itself is not modified.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(LinKeApp.options)
                .displayer(new CircleBitmapDisplayer())
                .build();
        // The picture field is appended to the base address returned by URLManage.server, and the
        // loader fills the holder's ImageView asynchronously.
        ImageLoader.getInstance().displayImage(URLManage.server("http://203.0.113.11/lingke/upload/images/")+dateList.get(position).getPicture(), vh.img_Pic, options);
        return convertView;
    }

    class ViewHandler {
        ImageView img_Pic;
        TextView tv_name, tv_num, tv_yongjin;
    }

}
