/*
 * Holds typed references to the eight required views inside the fragment_music_items layout, whose
 * root is a ConstraintLayout. inflate creates the tree, optionally adds it to the parent, and
 * always routes it through bind. bind checks the ids in the listed order and stops at the first
 * one that findViewById cannot find. Because the private constructor is reached only after every
 * check passes, a returned instance holds no null view.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentMusicItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final RelativeLayout categoryArea;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final TextView categoryText;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View deselectListView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ConstraintLayout selectCategoryArea;

  @NonNull
  public final RecyclerView sourceRecycleView;

  private FragmentMusicItemsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alertText,
      @NonNull RelativeLayout categoryArea, @NonNull RecyclerView categoryRecyclerView,
      @NonNull TextView categoryText, @NonNull View deselectListView,
      @NonNull ProgressBar loadingBar, @NonNull ConstraintLayout selectCategoryArea,
      @NonNull RecyclerView sourceRecycleView) {
    this.rootView = rootView;
    this.alertText = alertText;
    this.categoryArea = categoryArea;
    this.categoryRecyclerView = categoryRecyclerView;
    this.categoryText = categoryText;
    this.deselectListView = deselectListView;
    this.loadingBar = loadingBar;
    this.selectCategoryArea = selectCategoryArea;
    this.sourceRecycleView = sourceRecycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment, so the root gets no layout params generated from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music_items, parent, false);
    // Attaching here instead of through inflater.inflate keeps root as the inflated view, since
    // inflate with attach true would return the parent; parent must be non-null in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicItemsBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in sequence, and any null breaks to the throw below with id left at the
    // failing lookup. For example, a layout lacking loading_bar passes the first five checks and
    // reports loading_bar.
    missingId: {
      id = R.id.alert_text;
      TextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.category_area;
      RelativeLayout categoryArea = rootView.findViewById(id);
      if (categoryArea == null) {
        break missingId;
      }

      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = rootView.findViewById(id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.category_text;
      TextView categoryText = rootView.findViewById(id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.deselect_list_view;
      View deselectListView = rootView.findViewById(id);
      if (deselectListView == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.select_category_area;
      ConstraintLayout selectCategoryArea = rootView.findViewById(id);
      if (selectCategoryArea == null) {
        break missingId;
      }

      id = R.id.source_recycle_view;
      RecyclerView sourceRecycleView = rootView.findViewById(id);
      if (sourceRecycleView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind is handed a view that is not a
      // ConstraintLayout.
      return new FragmentMusicItemsBinding((ConstraintLayout) rootView, alertText, categoryArea,
          categoryRecyclerView, categoryText, deselectListView, loadingBar, selectCategoryArea,
          sourceRecycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
