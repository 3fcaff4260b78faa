/*
 * Binds the activity_web_shareable_preview layout: the back and share buttons, three panels, a
 * loading bar, a cover image and a web view. inflate creates the tree without attaching it, then
 * bind resolves eight children in a fixed order. The constructor runs only after all are found, so
 * each public field is non-null for the binding's life.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Views of the shareable preview layout. */
public final class ActivityWebShareablePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout firstPanel;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ImageView previewCover;

  @NonNull
  public final FrameLayout secondPanel;

  @NonNull
  public final TextView shareButton;

  @NonNull
  public final FrameLayout thirdPanel;

  @NonNull
  public final WebView webView;

  /**
   * Private: only bind creates instances, after checking every view.
   */
  private ActivityWebShareablePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull ConstraintLayout firstPanel, @NonNull ProgressBar loadingView, @NonNull ImageView previewCover, @NonNull FrameLayout secondPanel, @NonNull TextView shareButton, @NonNull FrameLayout thirdPanel, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstPanel = firstPanel;
    this.loadingView = loadingView;
    this.previewCover = previewCover;
    this.secondPanel = secondPanel;
    this.shareButton = shareButton;
    this.thirdPanel = thirdPanel;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebShareablePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebShareablePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below, not by the inflater; passing true with a
    // null parent throws.
    View root = inflater.inflate(R.layout.activity_web_shareable_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebShareablePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so breaking out leaves id naming the first absent view;
    // a missing share_button, for example, stops the search after five views were found, and the
    // last two are never looked up.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.first_panel;
      ConstraintLayout firstPanel = rootView.findViewById(id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.preview_cover;
      ImageView previewCover = rootView.findViewById(id);
      if (previewCover == null) {
        break missingId;
      }

      id = R.id.second_panel;
      FrameLayout secondPanel = rootView.findViewById(id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.share_button;
      TextView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.third_panel;
      FrameLayout thirdPanel = rootView.findViewById(id);
      if (thirdPanel == null) {
        break missingId;
      }

      // findViewById searches only within this root, so sharing the web_view id name with the
      // community page layout causes no clash.
      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException.
      return new ActivityWebShareablePreviewBinding((ConstraintLayout) rootView, backButton, firstPanel, loadingView, previewCover, secondPanel, shareButton, thirdPanel, webView);
    }
    // The message carries the resource name of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
