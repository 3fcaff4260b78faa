/*
 * Binds a page layout made of a root ConstraintLayout holding a LinearLayoutCompat for an
 * empty-favourites message, a TextView button and a RecyclerView. bind resolves these three in
 * order and builds the binding only when all of them exist. The fields then give callers direct
 * access without further lookups.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewTemplateViewPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat favoriteEmptyMessage;

  @NonNull
  public final TextView findTemplateBtn;

  @NonNull
  public final RecyclerView recyclerView;

  private ItemViewTemplateViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat favoriteEmptyMessage, @NonNull TextView findTemplateBtn,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.favoriteEmptyMessage = favoriteEmptyMessage;
    this.findTemplateBtn = findTemplateBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewTemplateViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewTemplateViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's XML layout params be resolved for that container even when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.item_view_template_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewTemplateViewPagerBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.favorite_empty_message;
      // findViewById is generic, so its result is cast to the local's declared class; a view with
      // this ID of another type would throw ClassCastException rather than reach the null check.
      LinearLayoutCompat favoriteEmptyMessage = rootView.findViewById(id);
      if (favoriteEmptyMessage == null) {
        break missingId;
      }

      id = R.id.find_template_btn;
      TextView findTemplateBtn = rootView.findViewById(id);
      if (findTemplateBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The RecyclerView is the last lookup, so a missing list is reported only after the message
      // and button were found.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ItemViewTemplateViewPagerBinding((ConstraintLayout) rootView,
          favoriteEmptyMessage, findTemplateBtn, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
