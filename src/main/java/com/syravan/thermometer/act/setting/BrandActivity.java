/*
 * Shows a brand introduction page in a WebView. The page is chosen from the default locale: a
 * Traditional Chinese page, a Simplified Chinese page or an English page. When
 * DebugFlags.logEnabled is set, a different site root is loaded instead.
 */
package com.syravan.thermometer.act.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syravan.thermometer.DebugFlags;
import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

import java.util.Locale;

public class BrandActivity extends BleBaseActivity {
	
	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_brand);
		setTitle(R.string.brand);
		// Joins the language with the lower-cased country. For example, "zh" with "TW" gives
		// "zhtw", which selects the Traditional page; "zhcn" selects Simplified, and anything else
		// gets English.
		String country = Locale.getDefault().getLanguage() + Locale.getDefault().getCountry().toLowerCase();
		if(country.contains("zhtw")||country.contains("zhhk")){
			url = "https://api.brand-site.example/Documents/Common/Web/BrandIntroduce/BrandIntroduce_zh-Hant.html";
		}else if(country.contains("zhcn")){
			url = "https://api.brand-site.example/Documents/Common/Web/BrandIntroduce/BrandIntroduce_zh-Hans.html";
		}else{
			url = "https://api.brand-site.example/Documents/Common/Web/BrandIntroduce/BrandIntroduce_en.html";
		}

		// Runs after the locale choice, so it replaces that choice whenever the flag is on.
		if (DebugFlags.logEnabled) {
			url = "http://www.brand-site.example" ;
		}

		webView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = webView.getSettings();
		// JavaScript, a wide viewport and zoom let the page run its scripts and scale to the
		// screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webView.loadUrl(url);
	}

}
