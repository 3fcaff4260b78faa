/*
 * Gives typed access to the view_project layout: a card view, the project name and duration texts,
 * the project image, and favorite, premium and info-edit images. Callers either inflate a fresh
 * tree, optionally adding it to a parent, or bind an existing root, and both paths run the same
 * seven id lookups. A lookup that returns null stops the sequence and raises an exception naming
 * that id, so a returned binding has every field non-null.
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
import com.google.android.material.card.MaterialCardView;

public final class ViewProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final ImageView premiumLogo;

  @NonNull
  public final MaterialCardView projectCardView;

  @NonNull
  public final TextView projectDurationText;

  @NonNull
  public final ImageView projectImageView;

  @NonNull
  public final ImageView projectInfoEdit;

  @NonNull
  public final TextView projectNameText;

  /**
   * Parameters follow the field order, which is alphabetical by field name. The call in bind must
   * pass arguments in this same order, because four of them are ImageView and a swap would still
   * compile.
   */
  private ViewProjectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView favoriteImage,
      @NonNull ImageView premiumLogo, @NonNull MaterialCardView projectCardView,
      @NonNull TextView projectDurationText, @NonNull ImageView projectImageView,
      @NonNull ImageView projectInfoEdit, @NonNull TextView projectNameText) {
    this.rootView = rootView;
    this.favoriteImage = favoriteImage;
    this.premiumLogo = premiumLogo;
    this.projectCardView = projectCardView;
    this.projectDurationText = projectDurationText;
    this.projectImageView = projectImageView;
    this.projectInfoEdit = projectInfoEdit;
    this.projectNameText = projectNameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, and addView is called by hand so the returned
    // binding wraps the inflated root. If attachToParent is true while parent is null, addView
    // throws.
    View root = inflater.inflate(R.layout.view_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProjectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    // Lookups run in a fixed order, and only the first missing id is reported even when later ones
    // are also absent.
    missingId: {
      id = R.id.favorite_image;
      ImageView favoriteImage = rootView.findViewById(id);
      if (favoriteImage == null) {
        break missingId;
      }

      id = R.id.premium_logo;
      ImageView premiumLogo = rootView.findViewById(id);
      if (premiumLogo == null) {
        break missingId;
      }

      id = R.id.project_card_view;
      // The result of findViewById is cast to the declared type, so an element of another class
      // under project_card_view fails here with ClassCastException rather than the missing-view
      // exception.
      MaterialCardView projectCardView = rootView.findViewById(id);
      if (projectCardView == null) {
        break missingId;
      }

      id = R.id.project_duration_text;
      TextView projectDurationText = rootView.findViewById(id);
      if (projectDurationText == null) {
        break missingId;
      }

      id = R.id.project_image_view;
      ImageView projectImageView = rootView.findViewById(id);
      if (projectImageView == null) {
        break missingId;
      }

      id = R.id.project_info_edit;
      ImageView projectInfoEdit = rootView.findViewById(id);
      if (projectInfoEdit == null) {
        break missingId;
      }

      id = R.id.project_name_text;
      TextView projectNameText = rootView.findViewById(id);
      if (projectNameText == null) {
        break missingId;
      }

      return new ViewProjectBinding((ConstraintLayout) rootView, favoriteImage, premiumLogo,
          projectCardView, projectDurationText, projectImageView, projectInfoEdit, projectNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
