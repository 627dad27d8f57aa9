/*
 * Displays one image full screen through the shared ImageLoader options and closes on a tap.
 */
package com.pelbera.lingke.linke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 户型大图：全屏显示 "img" 的图片，点击关闭。"img" 可能是文字 "null"，此时显示占位图。
 */
public class showBigImage extends FBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_big_image);
		ImageView img = (ImageView) findViewById(R.id.big_image);
		String url = getIntent().getStringExtra("img");
		// The text "null" becomes a real null, so ImageLoader gets no URI instead of trying to
		// load a path named "null".
		if ("null".equals(url)) {
			url = null;
		}
		ImageLoader.getInstance().displayImage(url, img, LinKeApp.options);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAct();
			}
		});
	}
}
