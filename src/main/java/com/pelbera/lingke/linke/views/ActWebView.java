/*
 * Opens the url extra in a WebView and titles the page with the title extra; when that extra is
 * empty, the page's own title fills the title bar once it arrives. A null url leaves the page
 * blank.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;

/**
 * 网页：加载 "url"，标题取 "title"，没有时取网页标题。
 */
public class ActWebView extends FBaseAct {

	private FgmtNavTitle fgmtNavTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		final String title = getIntent().getStringExtra("title");
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		// A missing title shows an empty bar until the page reports its title.
		fgmtNavTitle.setTitle(title == null ? "" : title, 0);
		fgmtNavTitle.setOnClickListeners(btn_ocl);

		webView = (WebView) findViewById(R.id.webview);
		// 页面内的链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A title from the intent always wins; the page title only fills an empty one.
				if (TextUtils.isEmpty(title) && pageTitle != null) {
					fgmtNavTitle.setTitle(pageTitle, 0);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url nothing is loaded and the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left) {
				exitAct();
			}
		}
	};
}
