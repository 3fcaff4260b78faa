/*
 * Binds the views of the fragment_source_category layout: a source RecyclerView, an album area
 * with its own RecyclerView, text and guideline, an alert text, a loading bar and a plain View.
 * inflate inflates the layout detached and hands the root to bind. bind checks ten ids in a fixed
 * order and builds the binding only if all of them resolve. Otherwise it throws naming the first
 * missing one.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * All fields are final and non-null once built, because bind refuses to construct the binding
 * while any view is absent.
 */
public final class FragmentSourceCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout albumArea;

  @NonNull
  public final RecyclerView albumRecyclerView;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final Guideline albumTopGuideLine;

  @NonNull
  public final ConstraintLayout albumView;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final View deselectListView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ConstraintLayout selectAlbumArea;

  @NonNull
  public final RecyclerView sourceRecyclerView;

  private FragmentSourceCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout albumArea, @NonNull RecyclerView albumRecyclerView,
      @NonNull TextView albumText, @NonNull Guideline albumTopGuideLine,
      @NonNull ConstraintLayout albumView, @NonNull TextView alertText,
      @NonNull View deselectListView, @NonNull ProgressBar loadingBar,
      @NonNull ConstraintLayout selectAlbumArea, @NonNull RecyclerView sourceRecyclerView) {
    this.rootView = rootView;
    this.albumArea = albumArea;
    this.albumRecyclerView = albumRecyclerView;
    this.albumText = albumText;
    this.albumTopGuideLine = albumTopGuideLine;
    this.albumView = albumView;
    this.alertText = alertText;
    this.deselectListView = deselectListView;
    this.loadingBar = loadingBar;
    this.selectAlbumArea = selectAlbumArea;
    this.sourceRecyclerView = sourceRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSourceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSourceCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; attaching is done afterwards and only when asked, which
    // requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_source_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSourceCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order of the fields, and id is rewritten before each one; with albumArea
    // and albumRecyclerView found but album_text absent, the break leaves id equal to
    // R.id.album_text.
    missingId: {
      id = R.id.album_area;
      RelativeLayout albumArea = rootView.findViewById(id);
      if (albumArea == null) {
        break missingId;
      }

      id = R.id.album_recycler_view;
      RecyclerView albumRecyclerView = rootView.findViewById(id);
      if (albumRecyclerView == null) {
        break missingId;
      }

      id = R.id.album_text;
      TextView albumText = rootView.findViewById(id);
      if (albumText == null) {
        break missingId;
      }

      // A Guideline is a View in the tree too, so it is found and null-checked like the others.
      id = R.id.album_top_guide_line;
      Guideline albumTopGuideLine = rootView.findViewById(id);
      if (albumTopGuideLine == null) {
        break missingId;
      }

      id = R.id.album_view;
      ConstraintLayout albumView = rootView.findViewById(id);
      if (albumView == null) {
        break missingId;
      }

      id = R.id.alert_text;
      TextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      // Typed as plain View, so its check passes for any view class carrying this id.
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

      id = R.id.select_album_area;
      ConstraintLayout selectAlbumArea = rootView.findViewById(id);
      if (selectAlbumArea == null) {
        break missingId;
      }

      id = R.id.source_recycler_view;
      RecyclerView sourceRecyclerView = rootView.findViewById(id);
      if (sourceRecyclerView == null) {
        break missingId;
      }

      // The constructor arguments keep the same order as the checks above; the root is cast to
      // ConstraintLayout without a test.
      return new FragmentSourceCategoryBinding((ConstraintLayout) rootView, albumArea,
          albumRecyclerView, albumText, albumTopGuideLine, albumView, alertText, deselectListView,
          loadingBar, selectAlbumArea, sourceRecyclerView);
    }
    // Only the first missing view in check order is reported, even when several are missing, since
    // the block stops at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
