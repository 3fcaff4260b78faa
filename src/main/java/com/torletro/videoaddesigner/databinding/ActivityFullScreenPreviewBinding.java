/*
 * Binds the activity_full_screen_preview layout: the inflate overloads inflate it and call bind.
 * bind finds each required view by id, wraps the nested controller view in a
 * ViewFullScreenControllerBinding, and returns a binding only when nothing was missing. Lookups
 * stop at the first absent id, which is reported by its resource name.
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

public final class ActivityFullScreenPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * A binding for the nested controller layout, not a View; bind creates it from the view whose id
   * is controller.
   */
  @NonNull
  public final ViewFullScreenControllerBinding controller;

  @NonNull
  public final ConstraintLayout controllerArea;

  @NonNull
  public final VideoView videoPreview;

  private ActivityFullScreenPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ViewFullScreenControllerBinding controller,
      @NonNull ConstraintLayout controllerArea, @NonNull VideoView videoPreview) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.controller = controller;
    this.controllerArea = controllerArea;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_full_screen_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.controller;
      // Fetched as a plain View and null-checked before being handed to
      // ViewFullScreenControllerBinding.bind, so an absent controller is reported here by its own
      // id.
      View controller = rootView.findViewById(id);
      if (controller == null) {
        break missingId;
      }
      ViewFullScreenControllerBinding binding_controller = ViewFullScreenControllerBinding.bind(controller);

      id = R.id.controller_area;
      ConstraintLayout controllerArea = rootView.findViewById(id);
      if (controllerArea == null) {
        break missingId;
      }

      id = R.id.video_preview;
      VideoView videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast fails with ClassCastException otherwise.
      return new ActivityFullScreenPreviewBinding((ConstraintLayout) rootView, backButton,
          binding_controller, controllerArea, videoPreview);
    }
    // Reached only via a break; if video_preview alone were absent, id would hold
    // R.id.video_preview here and that name would end the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
