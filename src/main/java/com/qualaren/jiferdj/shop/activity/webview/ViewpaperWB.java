/*
 * Shows a web page inside the app, in a WebView with a header title and a return button. onCreate
 * reads the page address from the "WB" extra and the header text from the "title" extra, sets up
 * the WebView and loads the page. Its WebViewClient keeps each followed link in the same WebView.
 * Both the return button and the hardware back key step back through the WebView history, and
 * close the activity only when no earlier page remains.
 */
package com.qualaren.jiferdj.shop.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ViewpaperWB extends BaseActivity {
	/**
	 * These three views are looked up in onCreate, so the click listener and onKeyDown depend on
	 * onCreate having run first.
	 */
	LinearLayout wbreturn;
	WebView wb;
	TextView title;

	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The listener compares view identity, so any other view it is attached to is ignored.
			if (view == wbreturn) {
				if (wb.canGoBack())
					wb.goBack();
				else
					ViewpaperWB.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpaper_wb);
		Intent intent = getIntent();
		String url = intent.getStringExtra("WB");
		String stitle = intent.getStringExtra("title");
		wb = (WebView) findViewById(R.id.wb);
		wbreturn = (LinearLayout) findViewById(R.id.wbreturn);
		title = (TextView) findViewById(R.id.title);
		title.setText(stitle);
		wbreturn.setOnClickListener(ol);
		wb.getSettings().setJavaScriptEnabled(true);// 可用JS
		wb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		WebSettings webSetting = wb.getSettings();
		webSetting.setAllowFileAccess(true);
		// Both setters exist only from API 16, so the guard keeps older devices from calling a
		// missing method; they stop scripts in file-scheme pages from reading other files or other
		// origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSetting.setAllowFileAccessFromFileURLs(false);
			webSetting.setAllowUniversalAccessFromFileURLs(false);
		}
		webSetting.setBuiltInZoomControls(true);
		// This acts on the same settings object as the line above, so the later call wins and
		// built-in zoom ends up off.
		wb.getSettings().setBuiltInZoomControls(false);
		wb.setHorizontalScrollBarEnabled(false);
		wb.setVerticalScrollBarEnabled(false);
		wb.loadUrl(url);
		wb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					// 网页加载完成
					setTitle("加载完成");
				} else {
					// 加载中
					setTitle("加载中.......");

				}

			}

		});

		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 设置在当前webView中载入URL
				view.loadUrl(url);
				// Returning true tells the WebView the load is handled here, so the link opens in
				// this WebView and not in another app.
				return true;
			}
		});

	}

	/**
	 * This page fetches nothing and ignores updates sent by watched objects.
	 */
	@Override
	public void startHttpService() {

	}

	@Override
	public void update(Object object) {

	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wb.canGoBack()) {
				wb.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			// The back key is consumed in both branches, so the default handling never runs for
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
