/*
 * Collects the views of the activity_music_selection layout into one object, so callers reach each
 * view through a typed field instead of repeated id lookups. The inflate overloads build the view
 * tree from that layout and pass its root to bind. bind checks that every required id resolves,
 * then calls the private constructor, and getRoot hands the root back afterwards. An instance can
 * only come from bind, so every field of a live binding holds a non-null view.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Each field is final and set once in the constructor, so it holds the view found at bind time and
 * does not follow later changes to the tree.
 */
public final class ActivityMusicSelectionBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose return type narrows the View of ViewBinding to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final HorizontalScrollView categoryScrollView;

  @NonNull
  public final TextView favoriteCategoryText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final FragmentContainerView musicFragment;

  @NonNull
  public final TextView myMusicCategoryText;

  @NonNull
  public final ImageView okButton;

  @NonNull
  public final ImageView premiumIcon;

  @NonNull
  public final FragmentContainerView selectedInfoFragmentContainerView;

  @NonNull
  public final ConstraintLayout sourceCategoryView;

  @NonNull
  public final LinearLayout stockCategory;

  @NonNull
  public final TextView stockCategoryText;

  @NonNull
  public final ImageView stockIcon;

  @NonNull
  public final ConstraintLayout topClipView;

  @NonNull
  public final TextView stocksTab;

  @NonNull
  public final TextView favoritesTab;

  @NonNull
  public final LinearLayout localTabLayout;

  @NonNull
  public final TextView localTab;

  @NonNull
  public final LinearLayout streamTabLayout;

  @NonNull
  public final TextView streamTab;

  /**
   * Parameters follow the order of the lookups in bind and of the argument list at its end. Adding
   * a view means adding a field, a parameter, an assignment, a lookup and an argument in matching
   * positions. Many parameters share a type (TextView, LinearLayout, ImageView), so swapping two
   * of them still compiles but binds the wrong view to a field.
   */
  private ActivityMusicSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull HorizontalScrollView categoryScrollView,
      @NonNull TextView favoriteCategoryText, @NonNull ProgressBar loadingProgress,
      @NonNull TextView loadingText, @NonNull ConstraintLayout loadingView,
      @NonNull FragmentContainerView musicFragment, @NonNull TextView myMusicCategoryText,
      @NonNull ImageView okButton, @NonNull ImageView premiumIcon,
      @NonNull FragmentContainerView selectedInfoFragmentContainerView,
      @NonNull ConstraintLayout sourceCategoryView, @NonNull LinearLayout stockCategory,
      @NonNull TextView stockCategoryText, @NonNull ImageView stockIcon,
      @NonNull ConstraintLayout topClipView, @NonNull TextView stocksTab, @NonNull TextView favoritesTab, @NonNull LinearLayout localTabLayout, @NonNull TextView localTab, @NonNull LinearLayout streamTabLayout, @NonNull TextView streamTab) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.categoryScrollView = categoryScrollView;
    this.favoriteCategoryText = favoriteCategoryText;
    this.loadingProgress = loadingProgress;
    this.loadingText = loadingText;
    this.loadingView = loadingView;
    this.musicFragment = musicFragment;
    this.myMusicCategoryText = myMusicCategoryText;
    this.okButton = okButton;
    this.premiumIcon = premiumIcon;
    this.selectedInfoFragmentContainerView = selectedInfoFragmentContainerView;
    this.sourceCategoryView = sourceCategoryView;
    this.stockCategory = stockCategory;
    this.stockCategoryText = stockCategoryText;
    this.stockIcon = stockIcon;
    this.topClipView = topClipView;
    this.stocksTab = stocksTab;
    this.favoritesTab = favoritesTab;
    this.localTabLayout = localTabLayout;
    this.localTab = localTab;
    this.streamTabLayout = streamTabLayout;
    this.streamTab = streamTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until someone adds
   * it to one.
   */
  @NonNull
  public static ActivityMusicSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while still returning the layout's own root. With attach set to true the inflater would
    // return parent, and bind would then receive parent instead of this layout's root.
    View root = inflater.inflate(R.layout.activity_music_selection, parent, false);
    // Choosing attachToParent true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicSelectionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // just failed.
    int id;
    // Any failed lookup breaks out of this block, which skips the remaining lookups and the
    // constructor. The label shares its name with the String below, which Java allows because
    // labels and variables live in separate namespaces.
    missingId: {
      // findViewById searches rootView and all its descendants, so an id may sit at any depth in
      // the tree.
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.category_scroll_view;
      HorizontalScrollView categoryScrollView = rootView.findViewById(id);
      if (categoryScrollView == null) {
        break missingId;
      }

      id = R.id.favorite_category_text;
      TextView favoriteCategoryText = rootView.findViewById(id);
      if (favoriteCategoryText == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ConstraintLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.music_fragment;
      FragmentContainerView musicFragment = rootView.findViewById(id);
      if (musicFragment == null) {
        break missingId;
      }

      id = R.id.my_music_category_text;
      TextView myMusicCategoryText = rootView.findViewById(id);
      if (myMusicCategoryText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      ImageView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.premium_icon;
      ImageView premiumIcon = rootView.findViewById(id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.selected_info_fragment_container_view;
      FragmentContainerView selectedInfoFragmentContainerView = rootView.findViewById(id);
      if (selectedInfoFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.source_category_view;
      ConstraintLayout sourceCategoryView = rootView.findViewById(id);
      if (sourceCategoryView == null) {
        break missingId;
      }

      id = R.id.stock_category;
      LinearLayout stockCategory = rootView.findViewById(id);
      if (stockCategory == null) {
        break missingId;
      }

      id = R.id.stock_category_text;
      TextView stockCategoryText = rootView.findViewById(id);
      if (stockCategoryText == null) {
        break missingId;
      }

      // Ids are checked in this fixed order, and only the first missing one is reported. For
      // example, a layout lacking both stock_icon and stream_tab fails here and names stock_icon.
      id = R.id.stock_icon;
      ImageView stockIcon = rootView.findViewById(id);
      if (stockIcon == null) {
        break missingId;
      }

      id = R.id.top_clip_view;
      ConstraintLayout topClipView = rootView.findViewById(id);
      if (topClipView == null) {
        break missingId;
      }

      id = R.id.stocks_tab;
      TextView stocksTab = rootView.findViewById(id);
      if (stocksTab == null) {
        break missingId;
      }

      id = R.id.favorites_tab;
      TextView favoritesTab = rootView.findViewById(id);
      if (favoritesTab == null) {
        break missingId;
      }

      id = R.id.local_tab_layout;
      LinearLayout localTabLayout = rootView.findViewById(id);
      if (localTabLayout == null) {
        break missingId;
      }

      id = R.id.local_tab;
      TextView localTab = rootView.findViewById(id);
      if (localTab == null) {
        break missingId;
      }

      id = R.id.stream_tab_layout;
      LinearLayout streamTabLayout = rootView.findViewById(id);
      if (streamTabLayout == null) {
        break missingId;
      }

      id = R.id.stream_tab;
      TextView streamTab = rootView.findViewById(id);
      if (streamTab == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout. Any other root type
      // makes bind throw ClassCastException at this point.
      return new ActivityMusicSelectionBinding((ConstraintLayout) rootView, backButton,
          categoryScrollView, favoriteCategoryText, loadingProgress, loadingText, loadingView,
          musicFragment, myMusicCategoryText, okButton, premiumIcon,
          selectedInfoFragmentContainerView, sourceCategoryView, stockCategory, stockCategoryText,
          stockIcon, topClipView, stocksTab, favoritesTab, localTabLayout, localTab, streamTabLayout, streamTab);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry, so the message names the view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
