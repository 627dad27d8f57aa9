/*
 * Adapter for a friend list of FriendEntity objects, showing each friend's name and a round head
 * image and offering call and message actions. Both actions build an intent from the friend's
 * phoneNum and start it from the adapter's context. ACTION_DIAL with a tel: URI opens the dialer
 * with the number filled in, and ACTION_SENDTO with smsto: opens a messaging app addressed to it.
 * setListData only swaps the list, and a null list counts as empty.
 */
package com.pelbera.lingke.linke.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.model.entity.FriendEntity;
import com.pelbera.lingke.linke.views.custom.rimgview.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class MyFriendListAdp extends BaseAdapter {
    private LinkedList<FriendEntity> dateList;
    private LayoutInflater layoutInflator;
    private Context context;

    public MyFriendListAdp(Context context) {
        this.layoutInflator = LayoutInflater.from(context);
        this.context = context;
    }

    public void setListData(LinkedList<FriendEntity> dateList) {
        this.dateList = dateList;
    }

    @Override
    public int getCount() {
        return dateList == null ? 0 : dateList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; the click handlers read dateList directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is inflated; recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            ViewHandler vh = new ViewHandler();
            convertView = layoutInflator.inflate(R.layout.item_myfriend, null);
            vh.tv_name = (TextView) convertView
                    .findViewById(R.id.item_my_friend_name);
            vh.tv_call = (TextView) convertView
                    .findViewById(R.id.item_my_friend_call);
            vh.tv_sms = (TextView) convertView
                    .findViewById(R.id.item_my_friend_sms);
            vh.img_Pic = (ImageView) convertView
                    .findViewById(R.id.item_my_friend_head);
            convertView.setTag(vh);
        }
        ViewHandler vh = (ViewHandler) convertView.getTag();
        vh.tv_name.setText(dateList.get(position).Name);
        // Listeners are set on every bind, not only on inflate, so a recycled row always acts on
        // the friend it currently shows.
        vh.tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the user clicks, not when the row is bound.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + dateList.get(position).phoneNum));
                context.startActivity(intent);
            }
        });
        vh.tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + dateList.get(position).phoneNum);//发送短信的号码
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(intent);
            }
        });
        // The options are cloned from LinKeApp.options on every bind. The shared defaults stay
        // unchanged, and only the displayer changes to draw the image as a circle.
        DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
                .cloneFrom(LinKeApp.options)
                .displayer(new CircleBitmapDisplayer()).build();
        // The image is requested again on every bind, so a recycled row is pointed at the current
        // friend's imgUrl.
        ImageLoader.getInstance().displayImage(dateList.get(position).imgUrl,
                vh.img_Pic, circleOptions);
        return convertView;
    }

    class ViewHandler {
        TextView tv_name;
        TextView tv_call;
        TextView tv_sms;
        ImageView img_Pic;
    }

}
