/*
 * Builds a centered confirm-style dialog from a fixed layout with a title, a message and two
 * buttons. Callers set the button labels, click actions and visibility after construction.
 */
package com.pelbera.lingke.linke.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

public class TipDialog extends Dialog {
	Context context;
	TextView dia_tip_titile;
	TextView dlg_tip_msg;
	Button dlg_tip_cancel;
	Button dlg_tip_ok;
	View view;
	Window window;
	WindowManager.LayoutParams params;
	DisplayMetrics displayMetrics;

	public TipDialog(Context context) {
		super(context, R.style.Dialog);
		view = LayoutInflater.from(context).inflate(R.layout.dlg_tip, null);
		setContentView(view);
		window = getWindow();
		params = window.getAttributes();
		params.horizontalMargin = 0;
		// 此处可以设置dialog显示的位置

		displayMetrics = context.getResources().getDisplayMetrics();
		// Sizes are display fractions in pixels, so on a 1080x1920 display the window is 972 by
		// 768.
		params.gravity = Gravity.CENTER;
		params.width = (int) (displayMetrics.widthPixels * 0.9);
		params.height = (int) (displayMetrics.heightPixels * 0.4);
		window.setAttributes(params);
		// This runs after setContentView because the lookups search the inflated layout. The
		// setters below depend on these fields being set here.
		initView();

	}

	public void initView() {
		dia_tip_titile = (TextView) findViewById(R.id.dia_tip_titile);
		dlg_tip_msg = (TextView) findViewById(R.id.dlg_tip_msg);

		dlg_tip_cancel = (Button) findViewById(R.id.dlg_tip_cancel);
		dlg_tip_ok = (Button) findViewById(R.id.dlg_tip_ok);

	}

	public void setTitleText(String text) {
		dia_tip_titile.setText(text);
	}

	public void setMsgText(String text) {
		dlg_tip_msg.setText(text);
	}

	public void visibleOk() {
		dlg_tip_ok.setVisibility(View.VISIBLE);
	}
	/**
	 * GONE, unlike INVISIBLE, frees the button's space in the layout.
	 */
	public void goneOK(){
		dlg_tip_ok.setVisibility(View.GONE);
	}
	public void goneCancel(){
		dlg_tip_cancel.setVisibility(View.GONE);
	}

	public void setcancel(String text, View.OnClickListener click) {
		dlg_tip_cancel.setText(text);
		dlg_tip_cancel.setOnClickListener(click);
	}

	/**
	 * The given listener becomes the button's click handler, so closing the dialog is left to it.
	 */
	public void setok(String text, View.OnClickListener click) {
		dlg_tip_ok.setText(text);
		dlg_tip_ok.setOnClickListener(click);
	}

}
