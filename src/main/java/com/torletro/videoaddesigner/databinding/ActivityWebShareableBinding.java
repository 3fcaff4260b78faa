/*
 * Binds the activity_web_shareable layout to its progress bar and web view: inflate builds the
 * view tree and hands it to bind, which looks up both children, so either entry point yields a
 * holder with non-null views or throws.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Views of the community template page. */
public final class ActivityWebShareableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final WebView webView;

  private ActivityWebShareableBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebShareableBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent, so the layout is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebShareableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; attaching happens through the addView below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_shareable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebShareableBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run progress view first, then web view; a break leaves id at the first one not
    // found.
    missingId: {
      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
      return new ActivityWebShareableBinding((ConstraintLayout) rootView, progressView, webView);
    }
    // The resource name, such as package:id/web_view, goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
