/*
 * Binds R.layout.activity_settings_delete_data to nine typed, non-null view fields. inflate
 * creates the tree, optionally adds it to a parent and hands its root to bind. bind looks up each
 * view by ID in a fixed order and calls the private constructor only after all succeed; the first
 * missing ID ends the lookup with a NullPointerException naming it. One field uses the Material
 * Components switch class, so that library must be on the classpath.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds no state beyond the views given to it, and each field stays the same object for the
 * binding's lifetime.
 */
public final class ActivitySettingsDeleteDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Needs a SwitchMaterial in the layout. A plain SwitchCompat under this ID is not a
   * SwitchMaterial and would fail the cast in bind.
   */
  @NonNull
  public final SwitchMaterial selectAllSwitch;

  @NonNull
  public final TextView selectAllTextView;

  @NonNull
  public final TextView sizeSelectedTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ConstraintLayout toolsView;

  @NonNull
  public final ConstraintLayout topView;

  /**
   * Stores the views exactly as bind passes them. Several parameters share a type: three TextViews
   * and, counting the root, three ConstraintLayouts. The order must therefore match the call in
   * bind.
   */
  private ActivitySettingsDeleteDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageButton deleteButton,
      @NonNull RecyclerView recyclerView, @NonNull SwitchMaterial selectAllSwitch,
      @NonNull TextView selectAllTextView, @NonNull TextView sizeSelectedTextView,
      @NonNull TextView titleTextView, @NonNull ConstraintLayout toolsView,
      @NonNull ConstraintLayout topView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.recyclerView = recyclerView;
    this.selectAllSwitch = selectAllSwitch;
    this.selectAllTextView = selectAllTextView;
    this.sizeSelectedTextView = sizeSelectedTextView;
    this.titleTextView = titleTextView;
    this.toolsView = toolsView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsDeleteDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsDeleteDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching is done below, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings_delete_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsDeleteDataBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // back_button is also an ID in other settings layouts. The search is limited to rootView's
      // subtree, so only this layout's button is found.
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      // Typed as ImageButton. Because findViewById returns a generic type, a view of another class
      // under this ID throws ClassCastException here instead of breaking out.
      ImageButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_all_switch;
      SwitchMaterial selectAllSwitch = rootView.findViewById(id);
      if (selectAllSwitch == null) {
        break missingId;
      }

      id = R.id.select_all_text_view;
      TextView selectAllTextView = rootView.findViewById(id);
      if (selectAllTextView == null) {
        break missingId;
      }

      id = R.id.size_selected_text_view;
      TextView sizeSelectedTextView = rootView.findViewById(id);
      if (sizeSelectedTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tools_view;
      ConstraintLayout toolsView = rootView.findViewById(id);
      if (toolsView == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The root cast fails with
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivitySettingsDeleteDataBinding((ConstraintLayout) rootView, backButton,
          deleteButton, recyclerView, selectAllSwitch, selectAllTextView, sizeSelectedTextView,
          titleTextView, toolsView, topView);
    }
    // The numeric ID is turned into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
