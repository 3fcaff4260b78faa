/*
 * Wraps one inflated font-colour item layout, holding its root ConstraintLayout and two ImageViews
 * looked up once by ID, so callers need no repeated findViewById searches. Both inflate overloads
 * end in bind, which is the only path to the private constructor; bind checks each view in order
 * and throws on the first one absent.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewFontColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView colorImageView;

  @NonNull
  public final ImageView selectedImageView;

  private ItemViewFontColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView colorImageView, @NonNull ImageView selectedImageView) {
    this.rootView = rootView;
    this.colorImageView = colorImageView;
    this.selectedImageView = selectedImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewFontColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewFontColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the check below, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_view_font_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewFontColorBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.color_image_view;
      ImageView colorImageView = rootView.findViewById(id);
      if (colorImageView == null) {
        break missingId;
      }

      id = R.id.selected_image_view;
      ImageView selectedImageView = rootView.findViewById(id);
      if (selectedImageView == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root type
      // throws ClassCastException here rather than the missing-view exception.
      return new ItemViewFontColorBinding((ConstraintLayout) rootView, colorImageView,
          selectedImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
