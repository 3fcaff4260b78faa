/*
 * Binds a sticker-category item with one TextView under a root ConstraintLayout. inflate builds
 * the layout and delegates to bind, which either returns a complete binding or throws with the
 * missing ID's name.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewStickerCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryTextView;

  private ItemViewStickerCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryTextView) {
    this.rootView = rootView;
    this.categoryTextView = categoryTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewStickerCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewStickerCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_sticker_category, parent, false);
    if (attachToParent) {
      // When attaching, the view is added with the layout params the inflater built from parent,
      // since parent was passed above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewStickerCategoryBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The same ID, category_text_view, is looked up by the template-category binding.
      // findViewById searches only rootView and its descendants, so each binding resolves the view
      // in its own tree.
      id = R.id.category_text_view;
      TextView categoryTextView = rootView.findViewById(id);
      if (categoryTextView == null) {
        break missingId;
      }

      return new ItemViewStickerCategoryBinding((ConstraintLayout) rootView, categoryTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
