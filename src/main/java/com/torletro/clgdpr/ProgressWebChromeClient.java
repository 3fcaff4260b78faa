/*
 * Shows WebView loading progress in a ProgressBar found in GDPRWebActivity and in the title of the
 * given activity. Each update makes the bar visible with the new percentage. At 100 the bar is
 * hidden and the title is left alone; otherwise the title gets a percent suffix.
 */
package com.torletro.clgdpr;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressWebChromeClient extends WebChromeClient {
    public final Activity activity;

    public final GDPRWebActivity webActivity;

    public ProgressWebChromeClient(final GDPRWebActivity webActivity, final Activity activity) {
        super();
        this.webActivity = webActivity;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int n) {
        final GDPRWebActivity webActivity = this.webActivity;
        // The bar is looked up on every callback and may be absent, so each bar update is
        // null-guarded while the title update still runs.
        final ProgressBar progressBar = (ProgressBar)webActivity.findViewById(2131232406);
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(n);
        }
        if (n == 100) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        else {
            this.activity.setTitle(webActivity.getString(2131756480) + " (" + n + " %)");
        }
    }
}
