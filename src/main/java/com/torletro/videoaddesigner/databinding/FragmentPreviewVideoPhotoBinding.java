/*
 * Binds the views of the fragment_preview_video_photo layout, which holds a VideoView and an
 * ImageView for previews, a back button, a preview controller container and an included controller
 * layout. inflate creates the tree detached and passes its root to bind. bind checks five ids in
 * order, wraps the controller include in ViewFullScreenControllerBinding, and throws on the first
 * id it cannot find.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentPreviewVideoPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Sub-binding built from the included controller's root view; its own children are resolved by
   * ViewFullScreenControllerBinding.bind.
   */
  @NonNull
  public final ViewFullScreenControllerBinding controller;

  @NonNull
  public final ImageView photoPreview;

  @NonNull
  public final ConstraintLayout previewController;

  @NonNull
  public final VideoView videoPreview;

  private FragmentPreviewVideoPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ViewFullScreenControllerBinding controller,
      @NonNull ImageView photoPreview, @NonNull ConstraintLayout previewController,
      @NonNull VideoView videoPreview) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.controller = controller;
    this.photoPreview = photoPreview;
    this.previewController = previewController;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewVideoPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that passes a null parent and false, so the result stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewVideoPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller asks for; the root is added afterwards so
    // that bind always receives the inflated layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_preview_video_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewVideoPhotoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the failing view; with
    // controller missing, id equals R.id.controller at the throw.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.controller;
      View controller = rootView.findViewById(id);
      if (controller == null) {
        break missingId;
      }
      // Runs only once the include root is known to be non-null.
      ViewFullScreenControllerBinding binding_controller = ViewFullScreenControllerBinding.bind(controller);

      id = R.id.photo_preview;
      ImageView photoPreview = rootView.findViewById(id);
      if (photoPreview == null) {
        break missingId;
      }

      id = R.id.preview_controller;
      ConstraintLayout previewController = rootView.findViewById(id);
      if (previewController == null) {
        break missingId;
      }

      id = R.id.video_preview;
      VideoView videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      // The constructor takes the views in the same order that they were checked, with the wrapped
      // controller binding in place of its raw View.
      return new FragmentPreviewVideoPhotoBinding((ConstraintLayout) rootView, backButton,
          binding_controller, photoPreview, previewController, videoPreview);
    }
    // The int id is converted to a readable resource name so that the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
