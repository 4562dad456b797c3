/*
 * Opens a web page inside the app. init reads the "url" extra and loads it into the WebView set up
 * in initView; the title bar takes the finished page's title, and the back icon closes the screen.
 * initView and init use the views that setView looks up, so they depend on it having run first.
 */
package com.VELVEVIA.zalvaria.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * 在应用内打开链接（首页底部广告），Intent参数 url
 */
public class ApplyWebView extends BaseSwipeActivity {
	TextView title_tv;
	ImageView back_iv;
	WebView mWebView;
	String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_applywb);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initView() {
		// JavaScript is switched on so that script-driven pages render.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开，页面标题显示在标题栏
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// getTitle can be null when a page has no title; the bar then keeps its current
				// text.
				if (view.getTitle() != null) {
					title_tv.setText(view.getTitle());
				}
			}
		});
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		mUrl = getIntent().getStringExtra("url");
		// With no "url" extra nothing is loaded and the page stays blank.
		if (mUrl != null) {
			mWebView.loadUrl(mUrl);
		}
	}

}
