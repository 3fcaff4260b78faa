/*
 * Gives typed, null-checked access to the ten child views of the fragment_unsplash_photo layout: a
 * search bar with text field and icons, a loading bar, a RecyclerView and several text and image
 * views. inflate builds the tree from that layout and hands its root to bind; bind can also wrap a
 * tree inflated elsewhere. Lookups run in a fixed order, and the first view not found ends binding
 * with a NullPointerException that carries its resource name, so a partly filled binding is never
 * returned.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Only bind calls the private constructor, so every instance has passed bind's null checks.
 */
public final class FragmentUnsplashPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final LinearLayoutCompat searchArea;

  @NonNull
  public final ImageView searchCancel;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Typed as AppBarLayout, so the view with this id in the layout must be that class or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppBarLayout searchSwitchView;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final RecyclerView stockRecycleView;

  @NonNull
  public final TextView textPoweredBy;

  @NonNull
  public final ImageView unsplashLogo;

  private FragmentUnsplashPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alertText, @NonNull ProgressBar loadingBar,
      @NonNull LinearLayoutCompat searchArea, @NonNull ImageView searchCancel,
      @NonNull ImageView searchIcon, @NonNull AppBarLayout searchSwitchView,
      @NonNull EditText searchText, @NonNull RecyclerView stockRecycleView,
      @NonNull TextView textPoweredBy, @NonNull ImageView unsplashLogo) {
    this.rootView = rootView;
    this.alertText = alertText;
    this.loadingBar = loadingBar;
    this.searchArea = searchArea;
    this.searchCancel = searchCancel;
    this.searchIcon = searchIcon;
    this.searchSwitchView = searchSwitchView;
    this.searchText = searchText;
    this.stockRecycleView = stockRecycleView;
    this.textPoweredBy = textPoweredBy;
    this.unsplashLogo = unsplashLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnsplashPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnsplashPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root, not parent, is returned and bound; parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_unsplash_photo, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnsplashPhotoBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block and skips the return, leaving id set to the view that
    // was not found.
    missingId: {
      id = R.id.alert_text;
      TextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.search_area;
      LinearLayoutCompat searchArea = rootView.findViewById(id);
      if (searchArea == null) {
        break missingId;
      }

      id = R.id.search_cancel;
      ImageView searchCancel = rootView.findViewById(id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_switch_view;
      AppBarLayout searchSwitchView = rootView.findViewById(id);
      if (searchSwitchView == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.stock_recycle_view;
      RecyclerView stockRecycleView = rootView.findViewById(id);
      if (stockRecycleView == null) {
        break missingId;
      }

      id = R.id.text_powered_by;
      TextView textPoweredBy = rootView.findViewById(id);
      if (textPoweredBy == null) {
        break missingId;
      }

      id = R.id.unsplash_logo;
      ImageView unsplashLogo = rootView.findViewById(id);
      if (unsplashLogo == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast assumes the layout's root is a
      // ConstraintLayout.
      return new FragmentUnsplashPhotoBinding((ConstraintLayout) rootView, alertText, loadingBar,
          searchArea, searchCancel, searchIcon, searchSwitchView, searchText, stockRecycleView,
          textPoweredBy, unsplashLogo);
    }
    // For example, if stock_recycle_view is missing, the seven lookups before it have succeeded
    // and the message ends with a name of the form package:id/stock_recycle_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
