/*
 * Shows the user's invite code and a download link and shares both through the Umeng social
 * service. The code comes from LinKeApp.REGISTER, and the link from the last version entry of
 * checkVersions.action. The share text is built when the button is tapped, so it uses whatever
 * link has arrived by then.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.XUtil;
import com.pelbera.lingke.linke.views.fgmt.Bean;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 邀请好友：我的邀请码（登录时的 invited）和应用下载地址（版本检查给出的最新安装包地址），
 * 一起分享出去。
 */
public class ActMyFenXiangXiazai extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private UMSocialService mController;
	private TextView linkText;
	private String code;
	/**
	 * Starts empty and stays empty if the version check fails, so an early share carries no
	 * address.
	 */
	private String link = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_fenxiang);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("邀请好友", 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		// A null REGISTER becomes "", so the screen and the share text never show null.
		code = LinKeApp.REGISTER == null ? "" : LinKeApp.REGISTER;
		((TextView) findViewById(R.id.fenxiang_code)).setText(code);
		linkText = (TextView) findViewById(R.id.fenxiang_link);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		findViewById(R.id.fenxiang_share).setOnClickListener(btn_ocl);
		getLink();
	}

	private void getLink() {
		Map<String, String> map = new HashMap<String, String>();
		// The entry has an empty name, which XUtil's GET leaves out, so the request carries no
		// parameter from it.
		map.put("", "");
		XUtil.Get(URLManage.HOST + "/checkVersions.action", map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Bean bean = new Gson().fromJson(result, Bean.class);
				// 最后一个版本的地址是最新的
				for (int i = 0; i < bean.getVersion().size(); i++) {
					// Every pass overwrites link, e.g. three versions leave the third one's url.
					link = bean.getVersion().get(i).getUrl();
				}
				linkText.setText(link);
			}

			// Errors and cancels are ignored; the link text keeps its layout value and link stays
			// "".
			@Override
			public void onError(Throwable throwable, boolean b) {
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					exitAct();
					break;
				case R.id.fenxiang_share:
					// Built at tap time from the current code and link fields.
					mController.setShareContent("我在用领客，注册时填写我的邀请码 " + code + "，下载地址：" + link);
					mController.openShare(ActMyFenXiangXiazai.this, false);
					break;
			}
		}
	};
}
