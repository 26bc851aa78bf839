/*
 * Displays a web page inside the app: onCreate inflates the layout and finds the WebView, then
 * initWebView reads the "title" and "html" intent extras, sets the title, enables JavaScript, wide
 * viewport and zoom, and loads the URL.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galridor.common.base.BaseActivity;

import com.syravan.thermometer.R;

public class HtmlActivity extends BaseActivity
{
	private HtmlActivity activity;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		activity = this;

		webView = (WebView) findViewById(R.id.web);
		
		initWebView();
	}

	private void initWebView()
	{
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("html");

		setTitleText(title);
		
		// //////// 设置 webview//////////
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		

		// Loading the requested URL into the same view and returning true keeps followed links
		// inside this WebView rather than passing them to another app.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{

			}

		});

		webView.loadUrl(url);
		
	}
}
