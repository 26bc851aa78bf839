/*
 * Turns on JavaScript in a WebView; call it before loading a page that needs scripts.
 */
package cn.galridor.common.util;

import android.webkit.WebView;

/**
 * Settings shared by the app's web pages: JavaScript is on for the pages' bridges.
 */
public class WebViewUtil {

    public static void initSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
