/*
 * Holds typed references to the twelve required views of the fragment_music_stock layout, whose
 * root is a ConstraintLayout, including a Guideline, two RecyclerViews, a ProgressBar and several
 * ConstraintLayout areas. Callers either inflate, which creates the tree, optionally adds it to
 * the parent and then binds it, or call bind directly on an existing tree. bind resolves each id
 * in a fixed sequence and builds the holder only if all twelve are found. Otherwise it throws
 * NullPointerException carrying the resource name of the first id that returned null.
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

public final class FragmentMusicStockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is ConstraintLayout's invisible positioning helper; it is bound like any other
   * required view, so its absence also fails bind.
   */
  @NonNull
  public final Guideline albumTopGuideLine;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final RelativeLayout categoryArea;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final ConstraintLayout categoryView;

  @NonNull
  public final View deselectListView;

  @NonNull
  public final TextView genresText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView moodsText;

  @NonNull
  public final ConstraintLayout selectGenresArea;

  @NonNull
  public final ConstraintLayout selectMoodsArea;

  @NonNull
  public final RecyclerView sourceRecycleView;

  private FragmentMusicStockBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline albumTopGuideLine, @NonNull TextView alertText,
      @NonNull RelativeLayout categoryArea, @NonNull RecyclerView categoryRecyclerView,
      @NonNull ConstraintLayout categoryView, @NonNull View deselectListView,
      @NonNull TextView genresText, @NonNull ProgressBar loadingBar, @NonNull TextView moodsText,
      @NonNull ConstraintLayout selectGenresArea, @NonNull ConstraintLayout selectMoodsArea,
      @NonNull RecyclerView sourceRecycleView) {
    this.rootView = rootView;
    this.albumTopGuideLine = albumTopGuideLine;
    this.alertText = alertText;
    this.categoryArea = categoryArea;
    this.categoryRecyclerView = categoryRecyclerView;
    this.categoryView = categoryView;
    this.deselectListView = deselectListView;
    this.genresText = genresText;
    this.loadingBar = loadingBar;
    this.moodsText = moodsText;
    this.selectGenresArea = selectGenresArea;
    this.selectMoodsArea = selectMoodsArea;
    this.sourceRecycleView = sourceRecycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicStockBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use parent for the root's layout params
    // while the returned view stays the layout root. Adding it is left to the branch below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_music_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicStockBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns twelve null checks into one exit path, with each break leaving id at
    // the lookup that failed. For example, a tree with everything up to genres_text but no
    // loading_bar reports loading_bar, and the later ids are never looked up.
    missingId: {
      id = R.id.album_top_guide_line;
      Guideline albumTopGuideLine = rootView.findViewById(id);
      if (albumTopGuideLine == null) {
        break missingId;
      }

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

      id = R.id.category_view;
      ConstraintLayout categoryView = rootView.findViewById(id);
      if (categoryView == null) {
        break missingId;
      }

      id = R.id.deselect_list_view;
      View deselectListView = rootView.findViewById(id);
      if (deselectListView == null) {
        break missingId;
      }

      id = R.id.genres_text;
      TextView genresText = rootView.findViewById(id);
      if (genresText == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.moods_text;
      TextView moodsText = rootView.findViewById(id);
      if (moodsText == null) {
        break missingId;
      }

      id = R.id.select_genres_area;
      ConstraintLayout selectGenresArea = rootView.findViewById(id);
      if (selectGenresArea == null) {
        break missingId;
      }

      id = R.id.select_moods_area;
      ConstraintLayout selectMoodsArea = rootView.findViewById(id);
      if (selectMoodsArea == null) {
        break missingId;
      }

      id = R.id.source_recycle_view;
      RecyclerView sourceRecycleView = rootView.findViewById(id);
      if (sourceRecycleView == null) {
        break missingId;
      }

      // Several arguments share a type, three TextViews and three ConstraintLayout areas, so the
      // compiler cannot catch a swapped order against the constructor's parameters; every value is
      // non-null here.
      return new FragmentMusicStockBinding((ConstraintLayout) rootView, albumTopGuideLine,
          alertText, categoryArea, categoryRecyclerView, categoryView, deselectListView, genresText,
          loadingBar, moodsText, selectGenresArea, selectMoodsArea, sourceRecycleView);
    }
    // getResourceName converts the failing int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
