/*
 * Wraps the view_source layout with references to the add and play images, a selection container
 * and the source image. Construction runs through bind, which checks the four ids in turn and
 * throws at the first one that is absent. Callers therefore never receive a partly filled binding.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ViewSourceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnPlay;

  /**
   * Here select_view is a LinearLayoutCompat, while ViewStockBinding declares the same id as an
   * ImageView. The type belongs to each layout, so code handling both bindings cannot treat the
   * two fields alike.
   */
  @NonNull
  public final LinearLayoutCompat selectView;

  @NonNull
  public final ImageView sourceImageView;

  private ViewSourceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAdd,
      @NonNull ImageView btnPlay, @NonNull LinearLayoutCompat selectView,
      @NonNull ImageView sourceImageView) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnPlay = btnPlay;
    this.selectView = selectView;
    this.sourceImageView = sourceImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that bind gets its root. When attachToParent is true,
    // parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.view_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSourceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
      id = R.id.btn_add;
      ImageView btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.select_view;
      LinearLayoutCompat selectView = rootView.findViewById(id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.source_image_view;
      ImageView sourceImageView = rootView.findViewById(id);
      if (sourceImageView == null) {
        break missingId;
      }

      // This cast holds only if the layout root is a ConstraintLayout. It runs after all four
      // lookups have succeeded.
      return new ViewSourceBinding((ConstraintLayout) rootView, btnAdd, btnPlay, selectView,
          sourceImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
