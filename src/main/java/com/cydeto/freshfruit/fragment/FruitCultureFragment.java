/*
 * Shows a product's production-and-cultivation tab as a web page. onCreateView reads goodsId from
 * the arguments and sets the WebView up for zoomable single-column viewing with JavaScript and
 * UTF-8 text. It then loads the GOODS_DATA page with that id as the goodsId query parameter. A
 * "goodsId" argument must be present before the view is built, which the one-argument constructor
 * supplies.
 */
package com.cydeto.freshfruit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.view.FruitDetailWebView;

/**
 * 水果详情--生产培育
 */
@SuppressLint("SetJavaScriptEnabled")
public class FruitCultureFragment extends BaseFragment {

	private String goodsId;
	private FruitDetailWebView webview;
	/**
	 * Default text encoding for pages that declare none.
	 */
	private String encoding = "UTF-8";

	/**
	 * Used by the system on recreation, when the saved arguments are restored.
	 */
	public FruitCultureFragment() {
	}

	/**
	 * Fragments need a no-argument constructor to be recreated by the system; this one keeps
	 * goodsId in the arguments, which the system restores with it.
	 */
	public FruitCultureFragment(String goodsId) {
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read here rather than kept from the constructor, so a recreated instance picks up the
		// restored value.
		goodsId = getArguments().getString("goodsId");
		View rootView = inflater.inflate(R.layout.fragment_fruit_detail_culture, null);

		webview = (FruitDetailWebView) rootView.findViewById(R.id.webview);
		// All settings are applied before loadUrl, so the first load already uses them.
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(true);//设置支持缩放
		webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
		webSettings.setUseWideViewPort(false);//不使用宽视口
		webSettings.setLoadWithOverviewMode(true);//设置此属性,加载后页面为概览模式（屏幕适应）
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
		// 设置默认文本编码
		webview.getSettings().setDefaultTextEncodingName(encoding);
		// 启用JavaScript
		webview.getSettings().setJavaScriptEnabled(true);

		// 加载商品资料页面
		webview.loadUrl(Constant.URL.PhoneWeb.GOODS_DATA + "?goodsId=" + goodsId);

		return rootView;
	}
}
