/*
 * Wraps the filter view in a full-width PopupWindow whose height fits its content, and drops it
 * below an anchor view. The calling tab wires the buttons inside the view; this class only shows
 * and dismisses the popup. Focus, outside touch and a background together make a tap outside the
 * popup or the back key close it.
 */
package com.pelbera.lingke.linke.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The customer status filter of the order tabs: shows the given view (its buttons are wired by
 * the tab) below the title; out() closes it. Closing takes the view off the popup, so the next
 * popup can show it again.
 */
public class ChooseTypePopWindow extends PopupWindow {

    public ChooseTypePopWindow(Activity context, View contentView) {
        // The width matches the parent and the height wraps the content, so the popup spans the
        // screen under the title.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // a background lets a touch outside or the back key close the popup
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the popup below parent, or closes it when it is showing.
     */
    public void showPopupWindow(View parent) {
        // The same call toggles the popup, so a second tap on the title closes it instead of
        // showing it again.
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }

    public void out() {
        dismiss();
    }
}
