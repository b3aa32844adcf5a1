package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;

/**
 * Shows a web page (extra urlString): agreements, PhoneWeb pages, express details, banner links.
 * The title bar shows the page's title; back goes back in the page history first.
 */
public class WebActivity extends CommonTitleYesActivity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Cleared first so no stale title shows before onReceivedTitle sets the page's own.
		setTitleText("");
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load inside this WebView rather than leaving it, so back can walk their
				// history.
				view.loadUrl(url);
				return true;
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitleText(title);
			}
		});
		String url = getIntent().getStringExtra("urlString");
		// With no urlString the view stays blank.
		if (!TextUtils.isEmpty(url)) {
			web.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
