/*
 * Binds the four views of the item_view_delete_video_photo layout: a TextView and three ImageViews
 * under a ConstraintLayout root. inflate builds the tree from that layout and passes its root to
 * bind. bind looks each view up by id in a fixed order and throws a NullPointerException naming
 * the first one missing, so every field of a returned binding is set.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewDeleteVideoPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final ImageView ratioImageView;

  @NonNull
  public final ImageView selectedImageView;

  @NonNull
  public final ImageView sourceImageView;

  /**
   * Only bind calls this, once all four views were found.
   */
  private ItemViewDeleteVideoPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView durationTextView, @NonNull ImageView ratioImageView,
      @NonNull ImageView selectedImageView, @NonNull ImageView sourceImageView) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.ratioImageView = ratioImageView;
    this.selectedImageView = selectedImageView;
    this.sourceImageView = sourceImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewDeleteVideoPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewDeleteVideoPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout's own root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.item_view_delete_video_photo, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewDeleteVideoPhotoBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and leaves id set to the lookup that returned null.
    missingId: {
      id = R.id.duration_text_view;
      TextView durationTextView = rootView.findViewById(id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.ratio_image_view;
      ImageView ratioImageView = rootView.findViewById(id);
      if (ratioImageView == null) {
        break missingId;
      }

      id = R.id.selected_image_view;
      ImageView selectedImageView = rootView.findViewById(id);
      if (selectedImageView == null) {
        break missingId;
      }

      id = R.id.source_image_view;
      ImageView sourceImageView = rootView.findViewById(id);
      if (sourceImageView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ItemViewDeleteVideoPhotoBinding((ConstraintLayout) rootView, durationTextView,
          ratioImageView, selectedImageView, sourceImageView);
    }
    // For example, if selected_image_view is missing, duration_text_view and ratio_image_view were
    // found, and the message ends with a name of the form package:id/selected_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
