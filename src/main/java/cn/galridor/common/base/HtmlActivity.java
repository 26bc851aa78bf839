/*
 * Shows a web page inside the shared title frame, taking the address and optional title from the
 * launching Intent's "url" and "title" extras. onCreate inflates the WebView layout, then
 * initWebView configures the clients and starts loading, and then the back arrow and right image
 * get web-aware listeners. Back steps through page history before closing the screen, while the
 * right image appears only when history exists and closes the screen outright.
 */
package cn.galridor.common.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galridor.common.R;
import cn.galridor.common.util.Logger;
import cn.galridor.common.util.WebViewUtil;

public class HtmlActivity extends BaseActivity {

    private WebView webView;
    private String url = "";
    private String title = "";


    /**
     * Runs on each received page title, so the close icon follows whether there is history to step
     * back through.
     */
    private void updateBackButton(WebView view){

        if(view.canGoBack()){
            rightImageView.setVisibility(View.VISIBLE);
        }else{
            rightImageView.setVisibility(View.GONE);
        }
    }

    private void initWebView(){
        if(getIntent()!=null){
            // A missing extra yields null, which TextUtils.isEmpty treats as empty, so the page's
            // own title can fill the bar later.
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            setTitleText(title);
        }

        WebViewUtil.initSettings(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("HtmlActivity","url18 "+url);
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.log("HtmlActivity","url21 "+request.getUrl().getPath());
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                updateBackButton(view);
                Logger.log("HtmlActivity","onReceivedTitle "+pageTitle);
                if(TextUtils.isEmpty(title)&&!(pageTitle.contains("https://")||pageTitle.contains("http://")))
                    setTitleText(pageTitle);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, and returning true consumes the back key so the
                // activity does not also close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }




    /**
     * If webView is already null, as after the close icon ran this before onDestroy, the call
     * throws inside the try and is caught, and the field stays null.
     */
    private void destroyWebView(){
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_html);
        webView = (WebView) findViewById(R.id.web);

        initWebView();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });

        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyWebView();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
    super.onDestroy();
        destroyWebView();
    }
}
