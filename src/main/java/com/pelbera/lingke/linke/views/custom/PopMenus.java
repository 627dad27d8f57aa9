/*
 * A PopupWindow whose content is a white vertical LinearLayout of TextViews. The caller builds it
 * with a pixel width, fills it through addItems, sets a listener and shows it. Each item's click
 * closes the window, then reports the item's position in the array passed to addItems.
 */
package com.pelbera.lingke.linke.views.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu: a column of items; a tap hands the item's index to the listener and closes the
 * menu. It opens below a view (showAsDropDown, or showAsDropBottom: the same, named by its caller).
 */
public class PopMenus extends PopupWindow {
    private final Activity context;
    private final LinearLayout menu;
    private OnPopMenusItemClickListener onPopMenusItemClickListener;

    public PopMenus(Activity context, int width) {
        super(context);
        this.context = context;
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        setContentView(menu);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take the back key, and with outside touch enabled a tap
        // elsewhere dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        // a background lets a touch outside or the back key close the menu
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Replaces the items.
     */
    public void addItems(String[] items) {
        menu.removeAllViews();
        // 12 dp in pixels: at density 2.0 this is 24 px top and bottom, and 48 px left and right
        // below.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            // A final copy per item, so each listener reports its own position, for example 2 for
            // the third string.
            final int index = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(16);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so a listener that opens another window or
                    // screen starts from a closed menu.
                    dismiss();
                    if (onPopMenusItemClickListener != null) {
                        onPopMenusItemClickListener.onItemClick(index);
                    }
                }
            });
            menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPopMenusItemClickListener(OnPopMenusItemClickListener l) {
        onPopMenusItemClickListener = l;
    }

    /**
     * Replaces the white background set in the constructor.
     */
    public void setPopBackground(int resId) {
        menu.setBackgroundResource(resId);
    }

    public void showAsDropBottom(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnPopMenusItemClickListener {
        void onItemClick(int index);
    }
}
