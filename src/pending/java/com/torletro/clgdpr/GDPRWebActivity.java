package com.torletro.clgdpr;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a policy page (kPRIVACY_POLICY_URL) inside the app. The title bar follows the page's
 * loading progress and, once loaded, its title.
 */
public class GDPRWebActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        this.setContentView(this.webView);
        this.webView.setWebChromeClient(new ProgressWebChromeClient(this, this));
        this.webView.setWebViewClient(new TitleUpdatingWebViewClient(this, this));
        this.webView.loadUrl(this.getIntent().getStringExtra("kPRIVACY_POLICY_URL"));
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
