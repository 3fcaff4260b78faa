/*
 * Gives typed, null-checked access to the views of the fragment_stock_video_photo layout. Both
 * inflate overloads end in bind, and bind also accepts a root inflated elsewhere. bind looks up
 * nine views by id in a fixed order and stops at the first one that is missing, throwing a
 * NullPointerException that names it. The view under switcher_view is wrapped by
 * ViewStockSwitcherBinding.bind, so that binding's own views are looked up as well.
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

public final class FragmentSolneRexPhotoBinding implements ViewBinding {
  /**
   * Kept private and returned only by getRoot; bind fills it by casting the root it was given to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView searchCancel;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final AppBarLayout searchSwitchView;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final RecyclerView stockRecycleView;

  @NonNull
  public final LinearLayoutCompat switchArea;

  /**
   * Holds a nested binding rather than a raw view, so the switcher's children are reached through
   * that binding's fields.
   */
  @NonNull
  public final ViewStockSwitcherBinding switcherView;

  /**
   * Private, so instances come only from bind, which passes each argument only after its null
   * check has passed.
   */
  private FragmentSolneRexPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alertText, @NonNull ProgressBar loadingBar, @NonNull ImageView searchCancel,
      @NonNull ImageView searchIcon, @NonNull AppBarLayout searchSwitchView,
      @NonNull EditText searchText, @NonNull RecyclerView stockRecycleView,
      @NonNull LinearLayoutCompat switchArea, @NonNull ViewStockSwitcherBinding switcherView) {
    this.rootView = rootView;
    this.alertText = alertText;
    this.loadingBar = loadingBar;
    this.searchCancel = searchCancel;
    this.searchIcon = searchIcon;
    this.searchSwitchView = searchSwitchView;
    this.searchText = searchText;
    this.stockRecycleView = stockRecycleView;
    this.switchArea = switchArea;
    this.switcherView = switcherView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSolneRexPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no LayoutParams from a parent, and the
    // view is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSolneRexPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView does the attaching, so bind still receives the
    // layout root rather than the parent, while the parent can still supply LayoutParams. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_stock_video_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSolneRexPhotoBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each break leaves this block past the return and falls through to the exception below.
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

      id = R.id.switch_area;
      LinearLayoutCompat switchArea = rootView.findViewById(id);
      if (switchArea == null) {
        break missingId;
      }

      id = R.id.switcher_view;
      // Found as a plain View because only the nested binding built from it is stored.
      View switcherView = rootView.findViewById(id);
      if (switcherView == null) {
        break missingId;
      }
      ViewStockSwitcherBinding binding_switcherView = ViewStockSwitcherBinding.bind(switcherView);

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentSolneRexPhotoBinding((ConstraintLayout) rootView, alertText, loadingBar,
          searchCancel, searchIcon, searchSwitchView, searchText, stockRecycleView, switchArea,
          binding_switcherView);
    }
    // getResourceName turns the numeric id into package:type/name form, so a missing search_text
    // is reported by a name ending in id/search_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
