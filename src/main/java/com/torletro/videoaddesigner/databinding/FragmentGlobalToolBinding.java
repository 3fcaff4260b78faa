/*
 * Binds fragment_global_tool, whose ConstraintLayout root holds one RecyclerView. The inflate
 * method creates the tree and passes the root to bind. bind resolves the list by id and throws if
 * it is absent.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for the global tool menu's layout: the strip of tools.
 */
public final class FragmentGlobalToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances only come from bind with a list already found.
   */
  private FragmentGlobalToolBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGlobalToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_global_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGlobalToolBinding bind(@NonNull View rootView) {
    // With a single required view, the id is used directly and no labeled block is needed.
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      // The id is turned into its resource name, for example
      // com.torletro.videoaddesigner:id/recycler_view, for the message.
      String missingId = rootView.getResources().getResourceName(R.id.recycler_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to ConstraintLayout after the list is found; a root of another type throws
    // ClassCastException.
    return new FragmentGlobalToolBinding((ConstraintLayout) rootView, recyclerView);
  }
}
