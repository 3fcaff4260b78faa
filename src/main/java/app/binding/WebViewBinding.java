/*
 * Binds a layout with a ConstraintLayout root that holds a WebView, a ProgressBar and a
 * RelativeLayout container. inflate looks up seven descendants, including a media cover image, a
 * media container and media title views, and throws a NullPointerException naming the first
 * missing id. When all are found it passes them to the private constructor, which keeps the
 * container, the progress bar and the WebView as fields beside the root. getRoot returns that root
 * for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout contentContainer;

  /**
   * Found by id only; inflate leaves its visibility as the layout declares it, so showing or
   * hiding it during page loads is up to the caller.
   */
  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * No settings, client or URL are applied here, so the caller must configure it and load content.
   */
  @NonNull
  public final WebView webView;

  private WebViewBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final RelativeLayout contentContainer, @NonNull final ImageView mediaCover,
      @NonNull final ConstraintLayout mediaContainer, @NonNull final TextView mediaTitle,
      @NonNull final ConstraintLayout mediaTitleContainer, @NonNull final ProgressBar loadingIndicator,
      @NonNull final WebView webView) {
    this.rootLayout = rootView;
    this.contentContainer = contentContainer;
    this.loadingIndicator = loadingIndicator;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull final LayoutInflater inflater,
      final ViewGroup parent) {
    // parent may be null; since attachToRoot is false it only supplies LayoutParams for the root.
    final View rootView = inflater.inflate(2131427519, parent, false);
    final RelativeLayout contentContainer =
        (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131231059);
    if (contentContainer == null) {
      final String missingId = rootView.getResources().getResourceName(2131231059);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The media views must exist for inflate to succeed, even though no field keeps them.
    final ImageView mediaCover = (ImageView) ViewBindings.findChildViewById(rootView, 2131231060);
    if (mediaCover == null) {
      final String missingId = rootView.getResources().getResourceName(2131231060);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout mediaContainer =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232180);
    if (mediaContainer == null) {
      final String missingId = rootView.getResources().getResourceName(2131232180);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView mediaTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131232181);
    if (mediaTitle == null) {
      final String missingId = rootView.getResources().getResourceName(2131232181);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout mediaTitleContainer =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232191);
    if (mediaTitleContainer == null) {
      final String missingId = rootView.getResources().getResourceName(2131232191);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A ClassCastException results if the layout places a view other than a ProgressBar at this
    // id.
    final ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131232408);
    if (loadingIndicator == null) {
      final String missingId = rootView.getResources().getResourceName(2131232408);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reached last, so a missing WebView is reported only after the six earlier lookups passed.
    final WebView webView = (WebView) ViewBindings.findChildViewById(rootView, 2131233208);
    if (webView == null) {
      final String missingId = rootView.getResources().getResourceName(2131233208);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast requires the layout's top element to be a ConstraintLayout, or
    // ClassCastException is thrown.
    return new WebViewBinding((ConstraintLayout) rootView, contentContainer, mediaCover,
        mediaContainer, mediaTitle, mediaTitleContainer, loadingIndicator, webView);
  }
}
