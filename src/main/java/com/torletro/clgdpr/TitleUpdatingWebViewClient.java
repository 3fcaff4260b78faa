/*
 * When a page finishes loading, copies the WebView's page title into the title of the activity
 * passed to the constructor, replacing whatever title was shown before.
 */
package com.torletro.clgdpr;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TitleUpdatingWebViewClient extends WebViewClient {
    public final Activity activity;

    public TitleUpdatingWebViewClient(final GDPRWebActivity gdprWebActivity, final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        this.activity.setTitle(webView.getTitle());
    }
}
