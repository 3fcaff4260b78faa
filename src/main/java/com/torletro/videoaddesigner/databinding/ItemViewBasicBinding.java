/*
 * Binds the three views of the item_view_basic layout, two ImageViews and a TextView under a
 * ConstraintLayout root. inflate creates the tree and bind looks up each view by id, throwing a
 * NullPointerException with the resource name of the first one absent.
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

public final class ItemViewBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView newBadgeImageView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this, after checking every argument for null.
   */
  private ItemViewBasicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImageView, @NonNull ImageView newBadgeImageView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.newBadgeImageView = newBadgeImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, comes back and is bound.
    View root = inflater.inflate(R.layout.item_view_basic, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewBasicBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id still set to the failed lookup and skips the return.
    missingId: {
      id = R.id.icon_image_view;
      ImageView iconImageView = rootView.findViewById(id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.new_badge_image_view;
      ImageView newBadgeImageView = rootView.findViewById(id);
      if (newBadgeImageView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ItemViewBasicBinding((ConstraintLayout) rootView, iconImageView,
          newBadgeImageView, titleTextView);
    }
    // For example, if new_badge_image_view is missing, icon_image_view was found, id still holds
    // R.id.new_badge_image_view, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
