/*
 * Wraps a Dialog whose window sits at the bottom of the screen and is sized as a fraction of the
 * display. The setGravity overloads later move the window and resize it to fixed fractions, then
 * push the shared params to the window.
 */
package com.pelbera.lingke.linke.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class InputDialog extends Dialog {
    Context context;
    Window window;
    WindowManager.LayoutParams params;
    DisplayMetrics displayMetrics;

    public InputDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
        window = getWindow();
        params = window.getAttributes();
        params.horizontalMargin = 0;
        params.gravity = Gravity.BOTTOM;
        //此处可以设置dialog显示的位置

        window.setAttributes(params);

        // Width and height are in pixels, so on a 1080x1920 display the size is 1080 by 1536 (0.8
        // of the height).
        displayMetrics = context.getResources().getDisplayMetrics();

        params.width = displayMetrics.widthPixels;
        params.height = (int) (displayMetrics.heightPixels * 0.8f);
        //此处可以设置dialog显示的大小
    }

    public void setGravity(int gravity) {
        params.gravity = gravity;
        params.width = displayMetrics.widthPixels;
        params.height = (int) (displayMetrics.heightPixels * 0.4f);
        window.setAttributes(params);
    }

    /**
     * The size here is 0.7 by 0.25 of the display, for example 756 by 480 on 1080x1920.
     */
    public void setGravity(int gravity, double width) {
        params.gravity = gravity;
        params.width = (int) (displayMetrics.widthPixels * 0.7);
        params.height = (int) (displayMetrics.heightPixels * 0.25f);
        window.setAttributes(params);
    }

    public void setGravity(int gravity, double width, int w) {
        params.gravity = gravity;
        params.width = (int) (displayMetrics.widthPixels * 0.9);
        params.height = (int) (displayMetrics.heightPixels * 0.4);
        window.setAttributes(params);
    }
}
