package com.cydeto.freshfruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView of the fruit detail's second page (pictures / culture pages); links open in place.
 */
public class FruitDetailWebView extends WebView {

	public FruitDetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
