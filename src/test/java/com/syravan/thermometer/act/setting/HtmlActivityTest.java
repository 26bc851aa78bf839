/*
 * Starts HtmlActivity directly with the title and html extras and checks three things: it shows
 * the title, it loads the given URL with JavaScript on, and its WebViewClient keeps a followed
 * link inside the same WebView.
 */
package com.syravan.thermometer.act.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syravan.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    @Test
    public void showsThePageItsExtrasNameAndKeepsLinksInside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("title", "Help").putExtra("html", "https://help.example/start.html");
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();

        assertEquals("Help", ((TextView) html.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) html.findViewById(R.id.web);
        assertEquals("https://help.example/start.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Returning true means the client handled the link itself; the second URL then being the
        // last one loaded shows it went into this WebView rather than out to another app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://help.example/next.html"));
        assertEquals("https://help.example/next.html", shadowOf(web).getLastLoadedUrl());
    }
}
