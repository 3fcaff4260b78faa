/*
 * Binds a feedback image item under a RelativeLayout root, holding one ImageView for the picture
 * and one for a delete icon. The root cast in bind is to RelativeLayout, so the layout's top view
 * must be that type. inflate runs the layout through bind, and bind looks up the delete icon
 * before the image.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class MaterialFeedbackImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView feedbackDeleteImageItem;

  @NonNull
  public final ImageView feedbackImageItem;

  private MaterialFeedbackImageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView feedbackDeleteImageItem, @NonNull ImageView feedbackImageItem) {
    this.rootView = rootView;
    this.feedbackDeleteImageItem = feedbackDeleteImageItem;
    this.feedbackImageItem = feedbackImageItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFeedbackImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialFeedbackImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the item root itself because attach is false; when a parent is supplied, the root's
    // XML layout params are built for it.
    View root = inflater.inflate(R.layout.material_feedback_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialFeedbackImageItemBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.feedback_delete_image_item;
      ImageView feedbackDeleteImageItem = rootView.findViewById(id);
      if (feedbackDeleteImageItem == null) {
        break missingId;
      }

      id = R.id.feedback_image_item;
      ImageView feedbackImageItem = rootView.findViewById(id);
      if (feedbackImageItem == null) {
        break missingId;
      }

      return new MaterialFeedbackImageItemBinding((RelativeLayout) rootView,
          feedbackDeleteImageItem, feedbackImageItem);
    }
    // The NullPointerException carries the full resource name, so the message tells apart a
    // missing feedback_image_item from a missing feedback_delete_image_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
