/*
 * Binds fragment_favorite_stocks. The inflate method creates the tree and passes its root to bind,
 * which resolves the segment tab strip and wraps it in its own nested binding. It then resolves
 * the grid, the empty-state layout and its button. The first view not found stops the lookup with
 * a NullPointerException naming its id, and otherwise all four are kept in final fields beside the
 * ConstraintLayout root.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for fragment_favorite_stocks: the photo/video tabs, the favourites grid and the empty
 * message with its button to the stock source.
 */
public final class FragmentFavoriteStocksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included tab strip, not a view, so callers reach the tabs through its
   * own fields.
   */
  @NonNull
  public final ViewFavoriteSegmentBinding segmentTabs;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView gotoStockButton;

  /**
   * Private, so instances only come from bind.
   */
  private FragmentFavoriteStocksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewFavoriteSegmentBinding segmentTabs, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout emptyView, @NonNull TextView gotoStockButton) {
    this.rootView = rootView;
    this.segmentTabs = segmentTabs;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.gotoStockButton = gotoStockButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteStocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the attach is a plain addView after
    // inflation.
    View root = inflater.inflate(R.layout.fragment_favorite_stocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteStocksBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup for the failure message.
    int id;
    missingId: {
      id = R.id.segment_tabs;
      // The included layout is found as a plain View first, so the null check can run before any
      // nested binding is built.
      View segmentTabs = rootView.findViewById(id);
      if (segmentTabs == null) {
        break missingId;
      }
      // The nested binding is built from the found view right away, before recycler_view and the
      // remaining ids are checked.
      ViewFavoriteSegmentBinding binding_segmentTabs = ViewFavoriteSegmentBinding.bind(segmentTabs);

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.goto_stock_button;
      TextView gotoStockButton = rootView.findViewById(id);
      if (gotoStockButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a root of another type throws
      // ClassCastException.
      return new FragmentFavoriteStocksBinding((ConstraintLayout) rootView, binding_segmentTabs,
          recyclerView, emptyView, gotoStockButton);
    }
    // Builds the message from the resource name of whichever id failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
