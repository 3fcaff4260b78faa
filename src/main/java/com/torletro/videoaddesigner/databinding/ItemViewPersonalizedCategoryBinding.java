/*
 * Binds a category item whose root is a CardView, holding its category TextView, two ImageViews
 * and an inner CardView. bind looks the four views up in a fixed order (text, selection border,
 * thumbnail, thumbnail card) and stops at the first one absent, so only one missing ID is reported
 * even when several are gone. Both inflate overloads route through bind.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewPersonalizedCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final ImageView selectionBorder;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final CardView thumbnailImageCardView;

  private ItemViewPersonalizedCategoryBinding(@NonNull CardView rootView,
      @NonNull TextView categoryText, @NonNull ImageView selectionBorder,
      @NonNull ImageView thumbnailImage, @NonNull CardView thumbnailImageCardView) {
    this.rootView = rootView;
    this.categoryText = categoryText;
    this.selectionBorder = selectionBorder;
    this.thumbnailImage = thumbnailImage;
    this.thumbnailImageCardView = thumbnailImageCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewPersonalizedCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewPersonalizedCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view must be the inflated item itself, not the parent, because bind casts it to
    // CardView; inflating with attach set to true would hand back the parent instead.
    View root = inflater.inflate(R.layout.item_view_personalized_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewPersonalizedCategoryBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.category_text;
      TextView categoryText = rootView.findViewById(id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.selection_border;
      ImageView selectionBorder = rootView.findViewById(id);
      if (selectionBorder == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_card_view;
      CardView thumbnailImageCardView = rootView.findViewById(id);
      if (thumbnailImageCardView == null) {
        break missingId;
      }

      // Casting to CardView requires the layout's top view to be a CardView or a subclass;
      // otherwise ClassCastException is thrown, not the missing-view exception.
      return new ItemViewPersonalizedCategoryBinding((CardView) rootView, categoryText,
          selectionBorder, thumbnailImage, thumbnailImageCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
