/*
 * Sends non-empty URLs that a WebView tries to load to an external app through a VIEW intent,
 * instead of loading them in place. Both shouldOverrideUrlLoading overloads pull out the URL and
 * return false for a null or empty one, so the WebView loads it itself. Otherwise they hand the
 * URL to openInExternalApp, whose result becomes the override decision.
 */
package app.net2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ExternalLinkClient extends WebViewClient {
    /**
     * Returns true only when the intent was started from an Activity context. A null view, a
     * non-Activity context, or any exception while parsing or starting (such as no app handling
     * the URL) gives false, so the WebView keeps the load.
     */
    public static boolean openInExternalApp(WebView webView, String url) {
        if (webView == null) return false;

        boolean opened = true;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            if (webView.getContext() instanceof Activity) {
                webView.getContext().startActivity(intent);
            } else {
                opened = false;
            }
        } catch (Exception e) {
            opened = false;
        }
        return opened;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String pageUrl = null;
        if (!(webResourceRequest == null || webResourceRequest.getUrl() == null)) {
            pageUrl = webResourceRequest.getUrl().toString();
        }
        if (pageUrl == null || pageUrl.length() == 0) {
            return false;
        }
        return openInExternalApp(webView, pageUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        return openInExternalApp(webView, url);
    }
}
