/*
 * Binds the four views of the item_view_color_palette layout: two MaterialCardViews, a
 * LinearLayout and an ImageView under a ConstraintLayout root. inflate builds the tree from that
 * layout and passes its root to bind. bind looks up each view by id in a fixed order and stops at
 * the first one absent with a NullPointerException naming it, so a returned binding has every
 * field set.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemViewColorPaletteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both card fields are typed MaterialCardView, so the views with these ids must be that class; a
   * different view type fails the cast in bind with ClassCastException.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout colorsContainer;

  @NonNull
  public final MaterialCardView selectedCardView;

  @NonNull
  public final ImageView switchColorImageView;

  private ItemViewColorPaletteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull LinearLayout colorsContainer,
      @NonNull MaterialCardView selectedCardView, @NonNull ImageView switchColorImageView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.colorsContainer = colorsContainer;
    this.selectedCardView = selectedCardView;
    this.switchColorImageView = switchColorImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewColorPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewColorPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root, which bind requires.
    View root = inflater.inflate(R.layout.item_view_color_palette, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewColorPaletteBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return below and leaves id naming the view that was not found.
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.colors_container;
      LinearLayout colorsContainer = rootView.findViewById(id);
      if (colorsContainer == null) {
        break missingId;
      }

      id = R.id.selected_card_view;
      MaterialCardView selectedCardView = rootView.findViewById(id);
      if (selectedCardView == null) {
        break missingId;
      }

      id = R.id.switch_color_image_view;
      ImageView switchColorImageView = rootView.findViewById(id);
      if (switchColorImageView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a ConstraintLayout for the
      // cast to pass.
      return new ItemViewColorPaletteBinding((ConstraintLayout) rootView, cardView, colorsContainer,
          selectedCardView, switchColorImageView);
    }
    // For example, if selected_card_view is missing, card_view and colors_container were found and
    // the message ends with a name of the form package:id/selected_card_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
