/*
 * Inflates or wraps the single sticker category layout and holds its sticker list and empty-state
 * text in final fields. Only the three-argument inflate is offered, and it hands the new view to
 * bind. bind checks both views by ID and throws NullPointerException naming the first one missing.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Holds the two views of fragment_sticker_single_category: the sticker list and the text shown
 * when the list is empty.
 */
public final class FragmentStickerSingleCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView stickerRecyclerView;

  @NonNull
  public final TextView emptyView;

  private FragmentStickerSingleCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView stickerRecyclerView, @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.stickerRecyclerView = stickerRecyclerView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerSingleCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still supplies layout params;
    // the manual addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sticker_single_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerSingleCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so the code after the labeled block knows which lookup failed;
    // a missing sticker_recycler_view stops the search before empty_view is looked up.
    missingId: {
      id = R.id.sticker_recycler_view;
      RecyclerView stickerRecyclerView = rootView.findViewById(id);
      if (stickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      return new FragmentStickerSingleCategoryBinding((ConstraintLayout) rootView,
          stickerRecyclerView, emptyView);
    }
    // getResourceName gives the ID's resource name for the message, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
