/*
 * Binds the single TextView of the item_view_font layout under its ConstraintLayout root. bind
 * throws a NullPointerException naming material_text_item_text if that view is absent.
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

public final class ItemViewFontBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView materialTextItemText;

  private ItemViewFontBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView materialTextItemText) {
    this.rootView = rootView;
    this.materialTextItemText = materialTextItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, is returned and bound.
    View root = inflater.inflate(R.layout.item_view_font, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewFontBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break here always means material_text_item_text was not found.
    missingId: {
      id = R.id.material_text_item_text;
      TextView materialTextItemText = rootView.findViewById(id);
      if (materialTextItemText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new ItemViewFontBinding((ConstraintLayout) rootView, materialTextItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
