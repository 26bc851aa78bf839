/*
 * Returning true after loadUrl tells the WebView that the load is handled here, so no other app is
 * asked to open the link.
 */
package com.syravan.thermometer.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links open in the same view.
 */
class HtmlWebViewClient extends WebViewClient {
	HtmlWebViewClient(HtmlActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
