/*
 * Shows a web page in a WebView, with the page address and screen title taken from the launching
 * intent.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.webkit.WebView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BaseActivity;

public class HtmlActivity extends BaseActivity {
	private HtmlActivity activity;
	private WebView webView;

	/**
	 * Reads the "title" and "html" extras, enables JavaScript, wide viewport and zoom, and sets
	 * the client before loadUrl.
	 */
	private void loadPage() {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("html");
		setTitleText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new HtmlWebViewClient(activity));
		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		// Must be assigned before loadPage, which passes it to HtmlWebViewClient.
		activity = this;
		webView = (WebView) findViewById(R.id.web);

		loadPage();
	}

}
