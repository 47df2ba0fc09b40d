/*
 * Loads the given link in a JavaScript-enabled WebView and checks every navigation the page
 * starts. The return address comes from the link's own backurl parameter and is read once, before
 * the page loads.
 */
package com.melritia.admin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given under "links", titled by "title". When the page goes to the "backurl" that
 * its link names, as the map's place picker does with the chosen place, the screen closes and
 * returns that address's query fields as extras.
 */
public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String links = getIntent().getStringExtra("links");
        String backUrl = Uri.parse(links).getQueryParameter("backurl");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a backurl, or for any address that does not begin with it, the WebView
                // loads the page itself. An address that merely begins with the backurl text,
                // query included, counts as the return.
                if (backUrl == null || !url.startsWith(backUrl)) {
                    return false;
                }
                Uri back = Uri.parse(url);
                Intent data = new Intent();
                // Each query name becomes a string extra. A name that appears twice keeps only its
                // first value.
                for (String name : back.getQueryParameterNames()) {
                    data.putExtra(name, back.getQueryParameter(name));
                }
                setResult(RESULT_OK, data);
                finish();
                // Returning true stops the WebView from loading the return address itself.
                return true;
            }
        });
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(links);
    }
}
