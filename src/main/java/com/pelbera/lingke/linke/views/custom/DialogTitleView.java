/*
 * Provides a dialog title bar with a title and a left and a right button, all hidden until a
 * setter shows them. The setLeftButton and setRightButton methods set the text, make the button
 * visible and store a click callback. The view's own onClick then routes a click by id to the
 * stored left or right callback. The remove methods clear the text and the callback, while the
 * hidden and show methods only change visibility and keep the callback.
 */
package com.pelbera.lingke.linke.views.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.util.DensityUtil;

public class DialogTitleView extends FrameLayout implements View.OnClickListener {

    private TextView mTitle;
    private Button mLeftBtn;
    private Button mRightBtn;
    private OnLeftButtonClickListener mOnLeftButtonClickListener;
    private OnRightButtonClickListener mOnRightButtonClickListener;

    public void setLeftButton(String text, OnLeftButtonClickListener onLeftButtonClickListener) {
        mLeftBtn.setText(text);
        mLeftBtn.setVisibility(View.VISIBLE);
        mOnLeftButtonClickListener = onLeftButtonClickListener;
    }

    public void setLeftButton(int stringID, OnLeftButtonClickListener onLeftButtonClickListener) {
        mLeftBtn.setText(stringID);
        mLeftBtn.setVisibility(View.VISIBLE);
        mOnLeftButtonClickListener = onLeftButtonClickListener;
    }

    public void removeLeftButton() {
        mLeftBtn.setText("");
        // INVISIBLE, unlike GONE, still takes up layout space.
        mLeftBtn.setVisibility(View.INVISIBLE);
        mOnLeftButtonClickListener = null;
    }

    public void hiddenLeftButton() {
        mLeftBtn.setVisibility(View.INVISIBLE);
    }

    public void showLeftButton() {
        mLeftBtn.setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, OnRightButtonClickListener onRightButtonClickListener) {
        mRightBtn.setText(text);
        // The text overloads also apply the selector background and a height of
        // DensityUtil.dip2px(context, 40); context is set in the three-argument constructor before
        // any setter can run.
        mRightBtn.setBackgroundResource(R.drawable.titleview_button_selector);
        mRightBtn.setHeight(DensityUtil.dip2px(context, 40));
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = onRightButtonClickListener;
    }

    public void setRightButton(int stringID, OnRightButtonClickListener onRightButtonClickListener) {
        mRightBtn.setText(stringID);
        mRightBtn.setBackgroundResource(R.drawable.titleview_button_selector);
        mRightBtn.setHeight(DensityUtil.dip2px(context, 40));
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = onRightButtonClickListener;
    }

    public void setRightButton(String text, int res, OnRightButtonClickListener onRightButtonClickListener) {
        // Unlike the other two right-button setters, this one uses the caller's background and
        // leaves the height unchanged.
        mRightBtn.setBackgroundResource(res);
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = onRightButtonClickListener;
    }

    public void removeRightButton() {
        mRightBtn.setText("");
        mRightBtn.setVisibility(View.INVISIBLE);
        mOnRightButtonClickListener = null;
    }

    public void hiddenRightButton() {
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    public void showRightButton() {
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public DialogTitleView(Context context) {
        this(context, null);
        // Repeats the assignment already made by the three-argument constructor that this call
        // chains to.
        this.context = context;
    }

    public DialogTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public DialogTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view makes its children part of this FrameLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.dialog_title_view, this, true);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        // All three parts start hidden; the title appears only once setTitle is called.
        mLeftBtn.setVisibility(View.INVISIBLE);
        mLeftBtn.setOnClickListener(this);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.INVISIBLE);
        mRightBtn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setVisibility(View.INVISIBLE);
    }

    public void setTitle(String text) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(text);
    }

    public void setTitle(int stringID) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(stringID);
    }

    public interface OnLeftButtonClickListener {
        void onClick(View view);
    }

    public interface OnRightButtonClickListener {
        void onClick(View view);
    }

    private Context context;

    public void setRightText(String right) {
        mRightBtn.setText(right);
    }

    public void setRightIco(int res) {
        Drawable img_on = context.getResources().getDrawable(
                res);
        // setCompoundDrawables draws nothing without bounds; here a drawable with a minimum width
        // of 40 gets bounds 5 to 40, so it is drawn 35 pixels wide.
        img_on.setBounds(5, 0, img_on.getMinimumWidth(),
                img_on.getMinimumHeight());
        // The icon goes to the right of the text, and any left, top or bottom compound drawable is
        // cleared.
        mRightBtn.setCompoundDrawables(null, null, img_on, null);
    }

    public void setLeftText(String left) {
        // Uses a color resource as the background and shows the button, but keeps whatever
        // callback was stored before.
        mLeftBtn.setBackgroundResource(R.color.color_hei_8);
        mLeftBtn.setVisibility(VISIBLE);
        mLeftBtn.setText(left);
    }

    @Override
    public void onClick(View v) {
        // A click with no stored callback, for example after a remove method, is ignored.
        switch (v.getId()) {
            case R.id.left_btn:
                if (mOnLeftButtonClickListener != null) {
                    mOnLeftButtonClickListener.onClick(v);
                }
                break;
            case R.id.right_btn:
                if (mOnRightButtonClickListener != null) {
                    mOnRightButtonClickListener.onClick(v);
                }
                break;
        }
    }
}
