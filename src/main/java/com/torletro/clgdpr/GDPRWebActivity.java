package com.torletro.clgdpr;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows the privacy policy page whose URL the intent carries ("kPRIVACY_POLICY_URL") in a WebView,
 * with a progress bar (id 2131232406, the one ProgressWebChromeClient drives) and the page title
 * as the activity title.
 */
public class GDPRWebActivity extends Activity {
    public static final String EXTRA_URL = "kPRIVACY_POLICY_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        WebView webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(2131232406);
        progressBar.setMax(100);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        webView.setWebChromeClient(new ProgressWebChromeClient(this, this));
        webView.setWebViewClient(new TitleUpdatingWebViewClient(this, this));
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
