/*
 * Holds typed references to the views of the fragment_music_favorite_stocks layout, which has a
 * ConstraintLayout root and six required child ids. Both inflate overloads build the view tree and
 * hand it to bind. bind looks each id up in a fixed order and either constructs the holder or
 * throws NullPointerException naming the first id not found. Fields are final and set once in the
 * private constructor, so callers reach views through the holder without further lookups.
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

public final class FragmentMusicFavoriteStocksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final View deselectListView;

  @NonNull
  public final LinearLayoutCompat emptyMessageArea;

  @NonNull
  public final TextView gotoStockBtn;

  @NonNull
  public final ConstraintLayout selectCategoryArea;

  @NonNull
  public final RecyclerView sourceRecycleView;

  private FragmentMusicFavoriteStocksBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryText, @NonNull View deselectListView,
      @NonNull LinearLayoutCompat emptyMessageArea, @NonNull TextView gotoStockBtn,
      @NonNull ConstraintLayout selectCategoryArea, @NonNull RecyclerView sourceRecycleView) {
    this.rootView = rootView;
    this.categoryText = categoryText;
    this.deselectListView = deselectListView;
    this.emptyMessageArea = emptyMessageArea;
    this.gotoStockBtn = gotoStockBtn;
    this.selectCategoryArea = selectCategoryArea;
    this.sourceRecycleView = sourceRecycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicFavoriteStocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicFavoriteStocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own view rather than the parent,
    // which is what bind needs; attaching happens on the next line. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_music_favorite_stocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicFavoriteStocksBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id that
    // failed. For example, if category_text is found but deselect_list_view is not, the message
    // names deselect_list_view.
    int id;
    missingId: {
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

      id = R.id.empty_message_area;
      LinearLayoutCompat emptyMessageArea = rootView.findViewById(id);
      if (emptyMessageArea == null) {
        break missingId;
      }

      id = R.id.goto_stock_btn;
      TextView gotoStockBtn = rootView.findViewById(id);
      if (gotoStockBtn == null) {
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

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new FragmentMusicFavoriteStocksBinding((ConstraintLayout) rootView, categoryText,
          deselectListView, emptyMessageArea, gotoStockBtn, selectCategoryArea, sourceRecycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
