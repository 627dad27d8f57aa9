/*
 * Adapter that shows Customer objects as rows with a head image picked by sex and the name and
 * date joined by a space. The list comes in through setListData, and a null list counts as empty.
 * No context is held, because the inflater comes from the parent's context.
 */
package com.pelbera.lingke.linke.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.model.entity.Customer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerQiangDanListAdapter extends BaseAdapter {

    private List<Customer> list;

    public void setListData(List<Customer> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qiangdan, parent, false);
            // Injection runs only for freshly inflated rows; recycled rows take the holder back
            // from their tag.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sex 1 picks kehuhead2 and any other value picks kehuhead, the same rule ItemAdp applies
        // to its "sex" string.
        if (list.get(position).getSex() == 1) {
            holder.headImg.setImageResource(R.mipmap.kehuhead2);
        } else {
            holder.headImg.setImageResource(R.mipmap.kehuhead);
        }
        holder.content.setText(list.get(position).getName() + " " + list.get(position).getDate());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.headImg)
        ImageView headImg;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.btn)
        Button btn;

    }
}
