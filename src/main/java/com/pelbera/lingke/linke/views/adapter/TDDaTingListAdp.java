/*
 * Builds the rows of a listing hall, one per TDDanTingEntity. Each row shows a name, price and
 * commission figures in red with unit suffixes, three prefixed fields, an image, three head counts
 * and a nested grid of that entry's customers. setListData supplies the LinkedList, and getView
 * re-creates the nested KeHuGridAdp and all three click listeners on every bind. Tapping the more
 * button passes the entry id to FgmtTabTiangDan.instance. Tapping the rule text opens ActWebView,
 * and tapping the row opens Act2LouPanXiangQing; both start through the constructor's context.
 */
package com.pelbera.lingke.linke.views.adapter;

import com.pelbera.lingke.linke.http.URLManage;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.model.entity.TDDanTingEntity;
import com.pelbera.lingke.linke.view.MyGridView;
import com.pelbera.lingke.linke.views.Act2LouPanXiangQing;
import com.pelbera.lingke.linke.views.ActWebView;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabTiangDan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class TDDaTingListAdp extends BaseAdapter {

    private LayoutInflater layoutInflator;
    private LinkedList<TDDanTingEntity> dateList;
    /**
     * Kept for the click listeners, which start activities with it, and for the nested grid
     * adapter, which inflates its cells with it.
     */
    private Context mcontext;


    public TDDaTingListAdp(Context context) {
        layoutInflator = LayoutInflater.from(context);
        mcontext = context;
    }

    /**
     * Stores the caller's list by reference. The click listeners call dateList.get when tapped,
     * not when bound, so the list must still hold the row's entry at that index at tap time.
     */
    public void setListData(LinkedList<TDDanTingEntity> dateList) {
        this.dateList = dateList;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            ViewHandler vh = new ViewHandler();
            convertView = layoutInflator.inflate(R.layout.item_td_dt, null);
            vh.tv_louPan = (TextView) convertView.findViewById(R.id.item_my_order_loupan);
            vh.tv_yongJin = (TextView) convertView.findViewById(R.id.item_my_order_yongjin);
            vh.tv_junJia = (TextView) convertView.findViewById(R.id.item_my_order_junjia);
            vh.tv_JieDing = (TextView) convertView.findViewById(R.id.item_my_order_jieding);
            vh.tv_JieYong = (TextView) convertView.findViewById(R.id.item_my_order_jieyong);
            vh.tv_youXiaoQi = (TextView) convertView.findViewById(R.id.item_my_order_youxiaoqi);
            vh.img_Pic = (ImageView) convertView.findViewById(R.id.item_td_lpimg);
            vh.ll_all = (LinearLayout) convertView.findViewById(R.id.item_linear);
            vh.btn_more = (Button) convertView.findViewById(R.id.lp_kehumore);
            vh.tv_guwei = (TextView) convertView.findViewById(R.id.lp_gwsh);
            vh.tv_kehu = (TextView) convertView.findViewById(R.id.lp_khsh);
            vh.tv_weitd = (TextView) convertView.findViewById(R.id.lp_wtdsh);
            vh.lp_rule = (TextView) convertView.findViewById(R.id.lp_rule);
            vh.myGridView = (MyGridView) convertView.findViewById(R.id.lp_gv);
            convertView.setTag(vh);
        }
        ViewHandler vh = (ViewHandler) convertView.getTag();
        vh.tv_louPan.setText(dateList.get(position).louPanName);//楼盘名称
        // TextUtils.concat keeps the spans from Html.fromHtml while adding the unit. For yongJin
        // "3000" the row reads 佣金:3000元/套 with only 3000 in red.
        vh.tv_yongJin.setText(TextUtils.concat(Html.fromHtml(createHtmlString("佣金:", dateList.get(position).yongJin)), "元/套"));//佣金
        vh.tv_junJia.setText(TextUtils.concat(Html.fromHtml(createHtmlString("均价:", dateList.get(position).averagePrice)), "元/m²"));//均价
        vh.tv_JieDing.setText("界定:" + dateList.get(position).jieDing);//界定
        // Plain string concatenation with a unit suffix: a jieYong of 30 shows as 结佣:30天.
        vh.tv_JieYong.setText("结佣:" + dateList.get(position).jieYong + "天");//结佣
        vh.tv_youXiaoQi.setText("有效期:" + dateList.get(position).youXiaoDate);//有效期
        ImageLoader.getInstance().displayImage(dateList.get(position).imgUrl, vh.img_Pic, LinKeApp.options);//楼盘图片

        // String.valueOf turns each count into text before the 人 suffix is added; for example, 5
        // becomes 5人.
        vh.tv_guwei.setText(String.valueOf(dateList.get(position).guwenShu) + "人");
        vh.tv_kehu.setText(String.valueOf(dateList.get(position).kehuShu) + "人");

        // A new grid adapter is made on every bind, so the grid always shows this row's customers.
        // getKeHu must not return null, because KeHuGridAdp calls size on the list.
        vh.myGridView.setAdapter(new KeHuGridAdp(dateList.get(position).getKeHu()));
        vh.tv_weitd.setText(String.valueOf(dateList.get(position).weitdShu) + "人");

        //抢单更多----------------------------------------------------------------------------------------------------------------
        vh.btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This depends on FgmtTabTiangDan.instance being set when the button is tapped.
                FgmtTabTiangDan.instance.startAct(dateList.get(position).id);//楼盘id
            }
        });

        //抢单规则----------------------------------------------------------------------------------------------------------------
        vh.lp_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the constructor's context, with the page address built by
                // URLManage.server passed under the extra key url.
                Intent intent = new Intent(mcontext, ActWebView.class);
                intent.putExtra("url", URLManage.server("http://203.0.113.10/lingke/toGrabRule.action"));
                mcontext.startActivity(intent);
            }
        });


        //楼盘详情----------------------------------------------------------------------------------------------------------------
        vh.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entry when the row is tapped and passes its id under the extra key
                // id.
                Intent intent = new Intent(mcontext, Act2LouPanXiangQing.class);
                intent.putExtra("id", dateList.get(position).id);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * For example ("均价:", "15000") yields 均价:<font color='red'>15000</font>. getView appends the
     * unit after Html.fromHtml has rendered it, so the suffix stays uncoloured.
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
        TextView tv_chjdate;
        TextView tv_louPan;
        TextView tv_yongJin;
        TextView tv_junJia;
        TextView tv_JieDing;
        TextView tv_JieYong;
        ImageView img_Pic;
        TextView tv_youXiaoQi;
        LinearLayout ll_all;
        Button btn_more;
        TextView tv_guwei;
        TextView tv_kehu;
        TextView tv_weitd;
        TextView lp_rule;
        MyGridView myGridView;

    }

    /**
     * A non-static inner class, so it can use the outer mcontext for inflation. One instance is
     * made per bound row and reads only that row's customer list.
     */
    class KeHuGridAdp extends BaseAdapter {

        List<TDDanTingEntity.TDDanTingKeHuEntity> danTingKeHuEntities;

        public KeHuGridAdp(List<TDDanTingEntity.TDDanTingKeHuEntity> danTingKeHuEntities) {
            this.danTingKeHuEntities = danTingKeHuEntities;
        }

        @Override
        public int getCount() {
            return danTingKeHuEntities.size();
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
            ViewHandler vh;
            if (convertView == null) {
                vh = new ViewHandler();
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.loupankehu_item, null);
                vh.lp_kehuinfo = (TextView) convertView.findViewById(R.id.lp_kehuinfo);
                vh.img_Pic = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }
            // Sex 0 picks kehuhead and any other value picks kehuhead2. Both branches set an
            // image, so a reused cell never shows the previous customer's picture.
            if (danTingKeHuEntities.get(position).getSex() == 0) {
                vh.img_Pic.setImageResource(R.mipmap.kehuhead);
            } else {
                vh.img_Pic.setImageResource(R.mipmap.kehuhead2);
            }
            // Status 0 shows 未抢单 and any other value shows 已抢单. The text is written in both
            // branches so a reused cell is always overwritten.
            if (danTingKeHuEntities.get(position).getStatus() == 0) {
                vh.lp_kehuinfo.setText("未抢单");
            } else {
                vh.lp_kehuinfo.setText("已抢单");
            }
            return convertView;
        }

        /**
         * Shadows the outer ViewHandler inside KeHuGridAdp, so the casts in this getView refer to
         * this two-field holder.
         */
        class ViewHandler {
            TextView lp_kehuinfo;
            ImageView img_Pic;
        }

    }


}
