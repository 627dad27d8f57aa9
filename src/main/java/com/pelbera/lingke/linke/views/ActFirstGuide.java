/*
 * Shows a first-run intro as a ViewPager of plain text pages. A start button appears only on the
 * last page. Leaving records first=false in LinKeApp.spf and then routes by the stored login flag
 * to the tab screen or to login.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;

/**
 * 首次使用的引导页：几页介绍，最后一页的按钮离开。离开时记下 first=false，
 * 已登录进 ActTabNav，否则进 ActLogIn。
 */
public class ActFirstGuide extends FBaseAct {

	/**
	 * PAGES and COLORS are indexed by the same page position, so they have to keep the same
	 * length.
	 */
	private static final String[] PAGES = {"发单：报备客户，跟进每一步", "抢单：全职顾问抢单大厅", "佣金：成交结佣，钱包提现"};
	private static final int[] COLORS = {0xff3a8ee6, 0xff35b57a, 0xffe6913a};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_first_guide);
		final Button start = (Button) findViewById(R.id.guide_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Written before leaving, so the stored flag no longer reads first-run on later
				// starts.
				LinKeApp.spf.setFirst(false);
				if (LinKeApp.spf.getLogin()) {
					startActAnim(new Intent(ActFirstGuide.this, ActTabNav.class));
				} else {
					startActAnim(new Intent(ActFirstGuide.this, ActLogIn.class));
				}
				// finish closes the guide, so back from the next screen doesn't return to it.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a TextView built in code with the text and color for its position.
				TextView page = new TextView(ActFirstGuide.this);
				page.setText(PAGES[position]);
				page.setTextSize(22);
				page.setTextColor(Color.WHITE);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(COLORS[position]);
				// The view has to be added to the container and returned; isViewFromObject then
				// matches the page by identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages that scroll out of range are removed; they are built again if the user
				// swipes back.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Visible only on the last index, e.g. position 2 of 3 pages; any other page hides
				// the button.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
