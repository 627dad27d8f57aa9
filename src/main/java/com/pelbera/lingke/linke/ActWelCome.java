/*
 * Acts as the launch screen: it shows the welcome layout, starts the push SDK, and resets one
 * preference value before any navigation happens. With a network connection the whole view plays
 * the alpha animation, then after a short delay it routes to the guide, the main tab screen or the
 * login screen, based on flags read from linKeApp.spf. Without a network it shows a toast and
 * closes at once. Every route calls finish(), so Back never returns to this screen.
 */
package com.pelbera.lingke.linke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.network.NetCheck;
import com.pelbera.lingke.linke.views.ActFirstGuide;
import com.pelbera.lingke.linke.views.ActLogIn;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.igexin.sdk.PushManager;

/**
 * 欢迎页面，并判断跳转到首页还是登录界面
 */
public class ActWelCome extends FBaseAct {
	/**
	 * Delay in milliseconds between the end of the fade animation and the routing step, so the
	 * next screen opens 100 ms after the fade completes.
	 */
	private static int TIME = 100; // 整个页面过渡时间

	private Animation animation;

	/**
	 * 整个界面
	 */
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.act_welcome, null);
		setContentView(view);
		
		//推送初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// Every launch overwrites key "id" in this preferences file with the same fixed string,
		// and commit() writes it synchronously before the view is set up.
		SharedPreferences sp = this.getSharedPreferences("baobeiloupanid", MODE_PRIVATE);// 实例化SharedPreferences对象
		SharedPreferences.Editor editor = sp.edit(); // 实例化SharedPreferences.Editor对象
		editor.putString("id",
				"shayemeiyou");// 用putString的方法保存数据
		editor.commit();
		initView();
	}

	/**
	 * 初始化页面，有网络时播放动画后跳转，无网络时提示后退出
	 */
	private void initView() {
		// The animation and its listener are only set up when a network is present; otherwise
		// nothing is scheduled, and the activity just finishes after the toast.
		if (NetCheck.isOpenNetwork(this)) {
			animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The Handler is created inside an animation callback on the UI thread, so
					// run() also executes on the UI thread, where starting activities is allowed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The first-launch flag is checked before the login flag, so the guide
							// wins even for a user who is already logged in.
							if (linKeApp.spf.getFirst()) { // 首次登陆跳转到引导页
								Intent intent = new Intent(ActWelCome.this,
										ActFirstGuide.class);
								startActAnim(intent);
								finish();

							} else if (linKeApp.spf.getLogin()) { // 已登录
								Log.e("asdf", "asdasda") ; 
								startActAnim(new Intent(ActWelCome.this,
										ActTabNav.class));
								finish();
							
							} else { // 未登录
								startActAnim(new Intent(ActWelCome.this,
										ActLogIn.class));
								finish();
							}

						}
					}, TIME);
				}
			});
		} else { // 无网络时提示并退出，不停在欢迎页
			setToastShow(getString(R.string.http_failure));
			finish();
		}
	}

}
